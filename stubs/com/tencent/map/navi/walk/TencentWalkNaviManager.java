// Stand-in for the Tencent navigation SDK: walking navigation (engine in BaseNaviManager, plain speed 5 km/h).
package com.tencent.map.navi.walk;

import android.content.Context;

import com.tencent.map.navi.BaseNaviManager;
import com.tencent.map.navi.TencentRouteSearchCallback;
import com.tencent.map.navi.TencentWalkNaviListener;
import com.tencent.map.navi.data.NaviPoi;

/**
 * A thin walking wrapper that passes no search options to the base search and registers walk
 * listeners.
 */
public class TencentWalkNaviManager extends BaseNaviManager {
    public TencentWalkNaviManager(Context context) {
        super(context, 5, "步行");
    }

    public void searchRoute(NaviPoi from, NaviPoi to, TencentRouteSearchCallback callback) {
        search(from, to, null, callback);
    }

    public void addTencentNaviListener(TencentWalkNaviListener listener) {
        addListener(listener);
    }

    public void removeTencentNaviListener(TencentWalkNaviListener listener) {
        removeListener(listener);
    }
}
