/*
 * Adds nothing to PoiResultListener; it only gives that class another name.
 */
package me.taldano.bmap.ui;

import app.navi.PoiResultListener;

public class LocationPickerActivity extends PoiResultListener {
}
