// Stand-in for the Tencent navigation SDK: told when the user switches the voice mode.
package com.tencent.map.navi.car;

public interface NavTtsModeChangeListener {
    void onNavTtsModeChanged(NavTtsMode mode);
}
