/*
 * Adds nothing to MapSettingActivity; it only gives that screen another class name.
 */
package me.taldano.bmap.ui;

import app.navi.MapSettingActivity;

public class SettingActivity extends MapSettingActivity {
}
