package me.taldano.bmap.ui;

import app.navi.AimlessModeActivity;

/** The cruise screen the cruise service's notification opens: the cruise (aimless) mode screen. */
public class CruiseScreen extends AimlessModeActivity {
}
