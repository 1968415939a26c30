/*
 * Empty subclass of ShareEntryActivity declared in this package.
 */
package me.taldano.bmap;

import app.navi.ShareEntryActivity;

public class BmapBaseF extends ShareEntryActivity {}
