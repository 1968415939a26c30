// Stand-in for the Tencent navigation SDK: the car navigation view (day/night colours, lane and junction picture hooks,
// which this engine never fills, as it has no such pictures).
package com.tencent.map.navi.car;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.map.navi.DayNightModeChangeCallback;
import com.tencent.map.navi.TencentNaviCallback;
import com.tencent.map.ui.NaviView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public class CarNaviView extends NaviView implements TencentNaviCallback {
    private boolean night;
    private DayNightModeChangeCallback dayNightCallback;
    private NavTtsModeChangeListener ttsModeListener;
    private boolean autoScale;
    private boolean serviceAreaInfo;
    private boolean electronicEyeMarkerVisible;

    public CarNaviView(Context context) {
        super(context);
    }

    public void setDayNightMode(DayNightMode mode) {
        boolean toNight = mode == DayNightMode.NIGHT_MODE;
        getMapView().getMap().setMapType(toNight ? TencentMap.MAP_TYPE_NIGHT : TencentMap.MAP_TYPE_NORMAL);
        if (toNight != night) {
            night = toNight;
            if (dayNightCallback != null) {
                dayNightCallback.onDayNightModeChanged(night);
            }
        }
    }

    public boolean isNightStatus() {
        return night;
    }

    public void setDayNightModeChangeCallback(DayNightModeChangeCallback callback) {
        this.dayNightCallback = callback;
    }

    public void setNavTtsModeChangeListener(NavTtsModeChangeListener listener) {
        this.ttsModeListener = listener;
    }

    /**
     * Only records the flag, which nothing reads; the real SDK turns automatic map zoom on or off
     * during navigation.
     */
    public void setAutoScaleEnabled(Boolean enabled) {
        autoScale = Boolean.TRUE.equals(enabled);
    }

    public void showServiceAreaInfo(boolean show) {
        serviceAreaInfo = show;
    }

    public void setElectronicEyeMarkerVisible(boolean visible) {
        electronicEyeMarkerVisible = visible;
    }

    public void onShowEnlargedIntersection(Bitmap picture) {
    }

    public void onHideEnlargedIntersection() {
    }

    public void onShowGuidedLane(Bitmap picture) {
    }

    public void onHideGuidedLane() {
    }
}
