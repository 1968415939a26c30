/*
 * Empty subclass of RouteSearchActivity that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import app.navi.RouteSearchActivity;

public class RouteSearchScreen extends RouteSearchActivity {
}
