package me.taldano.bmap.ui;

import app.navi.NavigationActivity;

/** The navigation screen the navigation notification returns to: the own (Amap) navigation screen. */
public class NaviScreen extends NavigationActivity {
}
