/*
 * Empty subclass of TencentNaviActivity that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import app.navi.TencentNaviActivity;

public class TencentNaviScreen extends TencentNaviActivity {
}
