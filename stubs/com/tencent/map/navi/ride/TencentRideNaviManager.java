// Stand-in for the Tencent navigation SDK: cycling navigation (engine in BaseNaviManager, plain speed 15 km/h).
package com.tencent.map.navi.ride;

import android.content.Context;

import com.tencent.map.navi.BaseNaviManager;
import com.tencent.map.navi.TencentRideNaviListener;
import com.tencent.map.navi.TencentRouteSearchCallback;
import com.tencent.map.navi.data.NaviPoi;

public class TencentRideNaviManager extends BaseNaviManager {
    public TencentRideNaviManager(Context context) {
        super(context, 15, "骑行");
    }

    /**
     * The options argument is ignored here, while the real SDK passes the cycling search options
     * into route planning.
     */
    public void searchRoute(NaviPoi from, NaviPoi to, RideRouteSearchOptions options, TencentRouteSearchCallback callback) {
        search(from, to, null, callback);
    }

    public void addTencentNaviListener(TencentRideNaviListener listener) {
        addListener(listener);
    }

    public void removeTencentNaviListener(TencentRideNaviListener listener) {
        removeListener(listener);
    }
}
