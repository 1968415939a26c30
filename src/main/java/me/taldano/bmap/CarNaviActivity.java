package me.taldano.bmap;

import app.navi.NavigationActivity;

/** The navigation screen that the Amap route planner opens for car navigation. */
public class CarNaviActivity extends NavigationActivity {
}
