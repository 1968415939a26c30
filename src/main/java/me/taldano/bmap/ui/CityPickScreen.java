/*
 * Empty subclass of CityPickActivity that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import app.navi.CityPickActivity;

public class CityPickScreen extends CityPickActivity {
}
