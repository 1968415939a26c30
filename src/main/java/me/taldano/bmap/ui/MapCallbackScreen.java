/*
 * Empty subclass of MapCallback that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import app.navi.MapCallback;

public class MapCallbackScreen extends MapCallback {
}
