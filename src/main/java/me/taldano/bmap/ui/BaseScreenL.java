/*
 * Route screen under this class name; all behaviour is RouteActivity's.
 */
package me.taldano.bmap.ui;

import app.navi.RouteActivity;

public class BaseScreenL extends RouteActivity {
}
