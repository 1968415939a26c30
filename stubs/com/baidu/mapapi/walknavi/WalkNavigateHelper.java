// Stand-in for the Baidu Map SDK walk navigation part. The route is the straight line between the two nodes;
// the guidance page is a plain MapView showing it; each location handed in updates the remaining distance
// (metres, as "<n> m") and time (minutes at 1.2 m/s, as "<n> min"), and within 15 m of the end the walk arrives.
package com.baidu.mapapi.walknavi;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener;
import com.baidu.mapapi.walknavi.adapter.IWNaviStatusListener;
import com.baidu.mapapi.walknavi.adapter.IWRouteGuidanceListener;
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener;
import com.baidu.mapapi.walknavi.model.WalkNaviDisplayOption;
import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam;
import com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener;
import com.baidu.platform.comapi.wnplatform.model.datastruct.WLocData;

import java.util.Arrays;

public class WalkNavigateHelper {
    private static final double SPEED_MPS = 1.2;
    private static final double ARRIVE_METRES = 15;
    private static WalkNavigateHelper instance;

    private boolean engineReady;
    private LatLng start, end;
    private MapView naviMap;
    private IWRouteGuidanceListener guidanceListener;
    private IWNaviStatusListener statusListener;
    private WalkNaviDisplayOption displayOption = new WalkNaviDisplayOption();
    private boolean navigating, paused, arrived;
    private int mode;

    private WalkNavigateHelper() {
    }

    public static synchronized WalkNavigateHelper getInstance() {
        if (instance == null) instance = new WalkNavigateHelper();
        return instance;
    }

    /**
     * Unlike the SDK, which loads its navigation engine and can report engineInitFail, this stub
     * ignores the activity and calls engineInitSuccess at once, on the caller's thread.
     */
    public void initNaviEngine(Activity activity, IWEngineInitListener listener) {
        engineReady = true;
        if (listener != null) listener.engineInitSuccess();
    }

    /**
     * No road route is planned here: only the two node locations are kept, so guidance follows the
     * straight line between them. PARAM_ERROR is the only failure ever reported, where the SDK
     * plans along walkable ways over the network.
     */
    public void routePlanWithRouteNode(WalkNaviLaunchParam param, IWRoutePlanListener listener) {
        if (listener != null) listener.onRoutePlanStart();
        if (param == null || param.getStartNodeInfo() == null || param.getEndNodeInfo() == null
                || param.getStartNodeInfo().getLocation() == null || param.getEndNodeInfo().getLocation() == null) {
            if (listener != null) listener.onRoutePlanFail(WalkRoutePlanError.PARAM_ERROR);
            return;
        }
        start = param.getStartNodeInfo().getLocation();
        end = param.getEndNodeInfo().getLocation();
        mode = param.getExtraNaviMode();
        arrived = false;
        if (listener != null) listener.onRoutePlanSuccess();
    }

    /**
     * The option is kept, but this stub's page applies none of it.
     */
    public void setWalkNaviDisplayOption(WalkNaviDisplayOption option) {
        if (option != null) displayOption = option;
    }

    public View onCreate(Activity activity) {
        if (start == null || end == null) return null;
        naviMap = new MapView(activity);
        naviMap.getMap().addOverlay(new PolylineOptions().points(Arrays.asList(start, end)).width(10).color(Color.BLUE));
        naviMap.getMap().addOverlay(new MarkerOptions().position(end));
        naviMap.getMap().setMyLocationEnabled(true);
        naviMap.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngBounds(
                new LatLngBounds.Builder().include(start).include(end).build()));
        return naviMap;
    }

    public MapView getNaviMap() {
        return naviMap;
    }

    public void setWalkNaviStatusListener(IWNaviStatusListener listener) {
        statusListener = listener;
    }

    public void setRouteGuidanceListener(Activity activity, IWRouteGuidanceListener listener) {
        guidanceListener = listener;
    }

    public boolean startWalkNavi(Activity activity) {
        if (start == null || end == null) return false;
        navigating = true;
        paused = false;
        report(start);
        return true;
    }

    /**
     * Does nothing here, where the SDK starts the camera for its AR view.
     */
    public void startCameraAndSetMapView(Activity activity) {
    }

    /**
     * Always reports success and changes nothing on the page.
     */
    public void switchWalkNaviMode(Activity activity, int mode, WalkNaviModeSwitchListener listener) {
        this.mode = mode;
        if (listener != null) listener.onSuccess();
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
        boolean wasNavigating = navigating;
        navigating = false;
        start = end = null;
        naviMap = null;
        if (wasNavigating && statusListener != null) statusListener.onNaviExit();
    }
}
