/*
 * Empty subclass of NaviGuideActivity declared in this package.
 */
package me.taldano.bmap;

import app.navi.NaviGuideActivity;

public class BmapBaseC extends NaviGuideActivity {}
