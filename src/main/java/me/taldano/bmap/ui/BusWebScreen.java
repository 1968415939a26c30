/*
 * Empty subclass of BusWebActivity that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import app.navi.BusWebActivity;

public class BusWebScreen extends BusWebActivity {
}
