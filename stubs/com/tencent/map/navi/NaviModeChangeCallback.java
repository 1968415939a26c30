// Stand-in for the Tencent navigation SDK: told when the user switches the navigation view mode.
package com.tencent.map.navi;

import com.tencent.map.navi.car.NaviMode;

public interface NaviModeChangeCallback {
    void onNaviModeChanged(NaviMode mode);
}
