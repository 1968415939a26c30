/*
 * Adds nothing to app.navi.SearchActivity; it only gives it this package's name.
 */
package me.taldano.bmap.ui;

public class SearchActivity extends app.navi.SearchActivity {
}
