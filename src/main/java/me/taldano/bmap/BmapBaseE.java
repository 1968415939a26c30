/*
 * Empty subclass of HudNavActivity declared in this package.
 */
package me.taldano.bmap;

import app.navi.HudNavActivity;

public class BmapBaseE extends HudNavActivity {}
