// Stand-in for the Tencent navigation SDK: car navigation (engine in BaseNaviManager, plain speed 40 km/h).
package com.tencent.map.navi.car;

import android.content.Context;

import com.tencent.map.navi.BaseNaviManager;
import com.tencent.map.navi.TencentNaviCallback;
import com.tencent.map.navi.TencentRouteSearchCallback;
import com.tencent.map.navi.data.NaviPoi;

import java.util.ArrayList;

public class TencentCarNaviManager extends BaseNaviManager {
    private NavTtsMode ttsMode = NavTtsMode.MODE_TTS_NORMAL;

    public TencentCarNaviManager(Context context) {
        super(context, 40, "行驶");
    }

    /**
     * The options argument is ignored, so avoid-toll, avoid-highway and the other choices never
     * change the route; in the real SDK the route search takes them into account.
     */
    public void searchRoute(NaviPoi from, NaviPoi to, ArrayList<NaviPoi> wayPoints, CarRouteSearchOptions options,
                            TencentRouteSearchCallback callback) {
        search(from, to, wayPoints, callback);
    }

    public void addNaviView(CarNaviView view) {
        addListener(view);
    }

    public void addTencentNaviCallback(TencentNaviCallback callback) {
        addListener(callback);
    }

    public void removeTencentNaviCallback(TencentNaviCallback callback) {
        removeListener(callback);
    }

    public void changeRouteByRouteId(String routeId) {
        changeRoute(routeId);
    }

    public void setCarNavTtsMode(NavTtsMode mode) {
        if (mode != null) {
            ttsMode = mode;
        }
    }

    public NavTtsMode getCarNavTtsMode() {
        return ttsMode;
    }
}
