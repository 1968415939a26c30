/*
 * Empty subclass of CompassActivity that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import app.navi.CompassActivity;

public class CompassScreen extends CompassActivity {
}
