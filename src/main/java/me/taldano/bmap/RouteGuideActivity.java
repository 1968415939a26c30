package me.taldano.bmap;

import app.navi.RouteResultActivity;

/**
 * The car route guide the navigation notification returns to: the planned car route screen that the
 * navigation start opens once the car navigation engine is ready.
 */
public class RouteGuideActivity extends RouteResultActivity {
}
