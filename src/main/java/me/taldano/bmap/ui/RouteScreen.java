/*
 * Empty subclass of RouteActivity that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import app.navi.RouteActivity;

public class RouteScreen extends RouteActivity {
}
