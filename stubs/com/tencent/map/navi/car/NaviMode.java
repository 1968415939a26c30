// Stand-in for the Tencent navigation SDK: how the navigation map is turned.
package com.tencent.map.navi.car;

public enum NaviMode {
    MODE_3DCAR_TOWARDS_UP, MODE_2DMAP_TOWARDS_NORTH
}
