// Stand-in for the Tencent navigation SDK: the events shared by the car, walk and ride listeners, each a no-op by
// default (not vendor API: one shared parent so that a class implementing all three gets each method once).
package com.tencent.map.navi;

import com.tencent.map.navi.data.AttachedLocation;
import com.tencent.map.navi.data.CalcRouteResult;
import com.tencent.map.navi.data.IdleRangeInfo;
import com.tencent.map.navi.data.NaviTts;
import com.tencent.map.navi.data.NavigationData;
import com.tencent.map.navi.data.ParallelRoadStatus;
import com.tencent.map.navi.data.RouteData;
import com.tencent.map.navi.data.TollStationInfo;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;

public interface TencentBaseNaviListener {
    default void onStartNavi() {
    }

    default void onStopNavi() {
    }

    default void onArrivedDestination() {
    }

    default void onPassedWayPoint(int index) {
    }

    default void onOffRoute() {
    }

    default void onUpdateNavigationData(NavigationData data) {
    }

    default void onUpdateAttachedLocation(AttachedLocation location) {
    }

    default void onUpdateCurrentRoute(RouteData route) {
    }

    default void onUpdateRoadType(int roadType) {
    }

    default void onUpdateParallelRoadStatus(ParallelRoadStatus status) {
    }

    default void onRecalculateRouteStarted(int type) {
    }

    default void onRecalculateRouteSuccess(int type, ArrayList<RouteData> routes) {
    }

    default void onRecalculateRouteSuccess(ArrayList<RouteData> routes) {
    }

    default void onRecalculateRouteSuccessInFence(int type) {
    }

    default void onRecalculateRouteFailure(int type, int errorCode, String message) {
    }

    default void onRecalculateRouteCanceled() {
    }

    default void onRecalculateSuccess(CalcRouteResult result) {
    }

    default void onRecalculateFailure(CalcRouteResult result) {
    }

    default void onDirectionUpdateBySensor(float direction) {
    }

    default void onChangeRes(boolean changed) {
    }

    default void onFollowRouteClick(String routeId, ArrayList<LatLng> points) {
    }

    default void onEnterIdleSection(IdleRangeInfo info) {
    }

    default void onTollStationInfoUpdate(TollStationInfo info) {
    }

    default void onGpsStatusChanged(boolean enabled) {
    }

    default void onGpsWeakNotify() {
    }

    default void onGpsStrongNotify() {
    }

    default void onGpsRssiChanged(int rssi) {
    }

    /** Return 1 when the app spoke the prompt itself. */
    default int onVoiceBroadcast(NaviTts tts) {
        return 0;
    }
}
