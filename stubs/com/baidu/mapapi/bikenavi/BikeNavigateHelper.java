// Stand-in for the Baidu Map SDK ride navigation part. The route is the straight line between the two nodes;
// the guidance page is a plain MapView showing it; each location handed in updates the remaining distance
// (metres, as "<n> m") and time (minutes at 4 m/s, as "<n> min"), and within 15 m of the end the ride arrives.
package com.baidu.mapapi.bikenavi;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.baidu.mapapi.bikenavi.adapter.IBEngineInitListener;
import com.baidu.mapapi.bikenavi.adapter.IBRouteGuidanceListener;
import com.baidu.mapapi.bikenavi.adapter.IBRoutePlanListener;
import com.baidu.mapapi.bikenavi.model.BikeRouteDetailInfo;
import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError;
import com.baidu.mapapi.bikenavi.params.BikeNaviLaunchParam;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.wnplatform.model.datastruct.WLocData;

import java.util.Arrays;

public class BikeNavigateHelper {
    private static final double SPEED_MPS = 4.0;
    private static final double ARRIVE_METRES = 15;
    private static BikeNavigateHelper instance;

    private LatLng start, end;
    private int vehicle;
    private MapView naviMap;
    private IBRouteGuidanceListener guidanceListener;
    private boolean navigating, paused, arrived;

    private BikeNavigateHelper() {
    }

    public static synchronized BikeNavigateHelper getInstance() {
        if (instance == null) instance = new BikeNavigateHelper();
        return instance;
    }

    /**
     * The listener hears engineInitSuccess at once and nothing is loaded, so engineInitFail is
     * never called here; the Baidu SDK initialises its ride navigation engine first and can report
     * a failure.
     */
    public void initNaviEngine(Activity activity, IBEngineInitListener listener) {
        if (listener != null) listener.engineInitSuccess();
    }

    /**
     * Every callback runs synchronously within this call and no request goes out, whereas the
     * Baidu SDK plans the ride on its servers and answers later.
     */
    public void routePlanWithRouteNode(BikeNaviLaunchParam param, IBRoutePlanListener listener) {
        if (listener != null) listener.onRoutePlanStart();
        if (param == null || param.getStartNodeInfo() == null || param.getEndNodeInfo() == null
                || param.getStartNodeInfo().getLocation() == null || param.getEndNodeInfo().getLocation() == null) {
            if (listener != null) listener.onRoutePlanFail(BikeRoutePlanError.PARAM_ERROR);
            return;
        }
        start = param.getStartNodeInfo().getLocation();
        end = param.getEndNodeInfo().getLocation();
        vehicle = param.getVehicle();
        arrived = false;
        if (listener != null) listener.onRoutePlanSuccess();
    }

    public View onCreate(Activity activity) {
        if (start == null || end == null) return null;
        naviMap = new MapView(activity);
        naviMap.getMap().addOverlay(new PolylineOptions().points(Arrays.asList(start, end)).width(10).color(Color.GREEN));
        naviMap.getMap().addOverlay(new MarkerOptions().position(end));
        naviMap.getMap().setMyLocationEnabled(true);
        naviMap.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngBounds(
                new LatLngBounds.Builder().include(start).include(end).build()));
        return naviMap;
    }

    public MapView getNaviMap() {
        return naviMap;
    }

    public void setRouteGuidanceListener(Activity activity, IBRouteGuidanceListener listener) {
        guidanceListener = listener;
    }

    public boolean startBikeNavi(Activity activity) {
        if (start == null || end == null) return false;
        navigating = true;
        paused = false;
        if (guidanceListener != null) {
            double length = DistanceUtil.getDistance(start, end);
            guidanceListener.onGetRouteDetailInfo(new BikeRouteDetailInfo((int) Math.round(length),
                    (int) Math.round(length / SPEED_MPS)));
        }
        report(start);
        return true;
    }

    public void triggerLocation(WLocData data) {
        if (data == null || !navigating || paused) return;
        LatLng here = new LatLng(data.latitude, data.longitude);
        if (naviMap != null) {
            naviMap.getMap().setMyLocationData(new MyLocationData.Builder().latitude(data.latitude)
                    .longitude(data.longitude).direction(data.direction).speed(data.speed).accuracy(data.accuracy).build());
            naviMap.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(here));
        }
        report(here);
    }

    private void report(LatLng here) {
        double remaining = DistanceUtil.getDistance(here, end);
        if (guidanceListener == null || arrived) return;
        guidanceListener.onRemainDistanceUpdate(Math.round(remaining) + " m");
        guidanceListener.onRemainTimeUpdate(Math.round(remaining / SPEED_MPS / 60) + " min");
        if (remaining <= ARRIVE_METRES) {
            arrived = true;
            guidanceListener.onArriveDest();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void quit() {
        navigating = false;
        start = end = null;
        naviMap = null;
    }
}
