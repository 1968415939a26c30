/*
 * Empty subclass of RouteResultActivity declared in this package.
 */
package me.taldano.bmap;

import app.navi.RouteResultActivity;

public class BmapBaseB extends RouteResultActivity {}
