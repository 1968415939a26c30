package me.taldano.bmap.ui;

import app.navi.TencentNaviActivity;

/** The guide screen the navigation notification returns to: the Tencent walk, ride and drive navigation. */
public class GuideScreen extends TencentNaviActivity {
}
