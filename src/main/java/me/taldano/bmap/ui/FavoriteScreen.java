/*
 * Empty subclass of FavoriteActivity that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import app.navi.FavoriteActivity;

public class FavoriteScreen extends FavoriteActivity {
}
