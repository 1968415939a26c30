/*
 * Adds nothing to SearchActivity; it only gives that screen another class name.
 */
package me.taldano.bmap.ui;

import app.navi.SearchActivity;

public class PickPlaceActivity extends SearchActivity {
}
