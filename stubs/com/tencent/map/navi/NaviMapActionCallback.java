// Stand-in for the Tencent navigation SDK: actions on the navigation map (a tap on a followed route, distance
// announcements); no-ops by default.
package com.tencent.map.navi;

import com.tencent.map.ama.data.route.Route;

public interface NaviMapActionCallback {
    default void onFollowRouteClick(Route route) {
    }

    default void announceDistance(int distance) {
    }
}
