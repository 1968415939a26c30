/*
 * Empty subclass of MainActivity declared in this package.
 */
package me.taldano.bmap;

import app.navi.MainActivity;

public class BmapBaseA extends MainActivity {}
