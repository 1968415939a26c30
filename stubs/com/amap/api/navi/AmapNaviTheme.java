// Stand-in for the AMap Navi SDK (com.amap.api.navi.AmapNaviTheme): colour themes of the SDK's navigation screen.
package com.amap.api.navi;

public enum AmapNaviTheme {
    BLUE, WHITE, BLACK
}
