// Stand-in for the AMap Navi SDK (com.amap.api.navi.AmapNaviType): travel kinds of the SDK's navigation screen.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER, WALK, RIDE, MOTORCYCLE
}
