/*
 * Page host under this class name; all behaviour is FragmentHostActivity's.
 */
package me.taldano.bmap.ui;

import app.navi.FragmentHostActivity;

public class BaseScreenA extends FragmentHostActivity {
}
