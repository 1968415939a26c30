package me.taldano.bmap;

import app.navi.NavigationActivity;

/** The navigation screen that the Amap route planner opens for the chosen route (real or simulated). */
public class NaviActivity extends NavigationActivity {
}
