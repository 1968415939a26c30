// Stand-in for the AMap Navi SDK (com.amap.api.navi.INaviInfoCallback): events of the SDK's own route/navigation
// screen (AmapNaviPage). Every method is a no-op default.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviLocation;

/**
 * In the SDK this interface gives its methods no bodies, so an implementer there must define each
 * one.
 */
public interface INaviInfoCallback {

    default void onInitNaviFailure() {
    }

    default void onGetNavigationText(String text) {
    }

    default void onLocationChange(AMapNaviLocation location) {
    }

    default void onArriveDestination(boolean isEmulator) {
    }

    default void onStartNavi(int type) {
    }

    default void onCalculateRouteSuccess(int[] routeIds) {
    }

    default void onCalculateRouteFailure(int errorCode) {
    }

    default void onStopSpeaking() {
    }

    default void onReCalculateRoute(int type) {
    }

    default void onExitPage(int type) {
    }

    default void onStrategyChanged(int strategy) {
    }

    default void onArrivedWayPoint(int wayId) {
    }

    default void onMapTypeChanged(int type) {
    }

    default void onNaviDirectionChanged(int direction) {
    }

    default void onDayAndNightModeChanged(int mode) {
    }

    default void onBroadcastModeChanged(int mode) {
    }

    default void onScaleAutoChanged(boolean auto) {
    }
}
