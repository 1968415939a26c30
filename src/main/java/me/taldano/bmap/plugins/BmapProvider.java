/*
 * Subclasses FileProvider without adding any members, so it behaves exactly like FileProvider.
 */
package me.taldano.bmap.plugins;

import androidx.core.content.FileProvider;

public class BmapProvider extends FileProvider {

}
