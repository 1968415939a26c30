/*
 * Empty subclass of FragmentHostActivity that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import app.navi.FragmentHostActivity;

public class FragmentHostScreen extends FragmentHostActivity {
}
