/*
 * Empty subclass of AimlessModeActivity that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import app.navi.AimlessModeActivity;

public class AimlessModeScreen extends AimlessModeActivity {
}
