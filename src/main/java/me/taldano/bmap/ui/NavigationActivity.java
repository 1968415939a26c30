package me.taldano.bmap.ui;

import app.navi.TencentNaviActivity;

/**
 * The navigation screen the Tencent route planner ({@code RoutePlanFragment}) opens with its
 * extras (navigation type, chosen route, end point, simulated or not): the Tencent navigation
 * screen, which takes the planner's navigation managers.
 */
public class NavigationActivity extends TencentNaviActivity {
}
