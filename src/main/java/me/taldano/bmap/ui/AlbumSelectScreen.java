/*
 * Empty subclass of AlbumSelectActivity that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;

public class AlbumSelectScreen extends AlbumSelectActivity {
}
