package me.taldano.bmap.ui;

import app.navi.MainActivity;

/** The home (main map) screen under the name the user centre closes on a forced sign-out. */
public class HomeActivity extends MainActivity {
}
