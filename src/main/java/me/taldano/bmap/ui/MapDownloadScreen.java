/*
 * Empty subclass of MapDownloadActivity that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import app.navi.MapDownloadActivity;

public class MapDownloadScreen extends MapDownloadActivity {
}
