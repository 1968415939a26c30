package me.taldano.bmap;

import app.navi.NaviGuideActivity;

/** The riding guide the navigation notification returns to: the walk and ride navigation screen. */
public class RideGuideActivity extends NaviGuideActivity {
}
