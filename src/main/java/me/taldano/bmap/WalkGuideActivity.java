package me.taldano.bmap;

import app.navi.NaviGuideActivity;

/** The walking guide the navigation notification returns to: the walk and ride navigation screen. */
public class WalkGuideActivity extends NaviGuideActivity {
}
