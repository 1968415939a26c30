/*
 * Empty subclass of NavigationActivity declared in this package.
 */
package me.taldano.bmap;

import app.navi.NavigationActivity;

public class BmapBaseD extends NavigationActivity {}
