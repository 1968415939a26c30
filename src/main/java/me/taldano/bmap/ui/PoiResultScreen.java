/*
 * Empty subclass of PoiResultListener that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import app.navi.PoiResultListener;

public class PoiResultScreen extends PoiResultListener {
}
