/*
 * Adds nothing to FragmentHostActivity; it only gives that screen another class name.
 */
package me.taldano.bmap.ui;

import app.navi.FragmentHostActivity;

public class QuestionScreen12 extends FragmentHostActivity {
}
