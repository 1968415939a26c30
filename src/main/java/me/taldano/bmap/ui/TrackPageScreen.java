/*
 * Empty subclass of TrackPageHost that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import app.navi.TrackPageHost;

public class TrackPageScreen extends TrackPageHost {
}
