// Stand-in for the AMap Navi SDK (com.amap.api.navi.AmapNaviParams): what the SDK's own route/navigation screen opens with.
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.maps.model.Poi;
import com.amap.api.navi.model.AMapCarInfo;

import java.util.List;

public class AmapNaviParams {

    private final Poi start;
    private final List<Poi> ways;
    private final Poi end;
    private final AmapNaviType naviType;
    private final AmapPageType pageType;
    private boolean multipleRouteNaviMode;
    private AmapNaviTheme theme = AmapNaviTheme.BLUE;
    private int dayAndNightMode;
    private int routeStrategy;
    private int broadcastMode;
    private boolean useInnerVoice = true;
    private AMapCarInfo carInfo;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType, AmapPageType pageType) {
        this.start = start;
        this.ways = ways;
        this.end = end;
        this.naviType = naviType;
        this.pageType = pageType;
    }

    public Poi getStart() {
        return start;
    }

    public List<Poi> getWays() {
        return ways;
    }

    public Poi getEnd() {
        return end;
    }

    public AmapNaviType getNaviType() {
        return naviType;
    }

    public AmapPageType getPageType() {
        return pageType;
    }

    public AmapNaviParams setMultipleRouteNaviMode(boolean multiple) {
        this.multipleRouteNaviMode = multiple;
        return this;
    }

    public boolean isMultipleRouteNaviMode() {
        return multipleRouteNaviMode;
    }

    public AmapNaviParams setTheme(AmapNaviTheme theme) {
        this.theme = theme;
        return this;
    }

    public AmapNaviTheme getTheme() {
        return theme;
    }

    public AmapNaviParams setDayAndNightMode(Context context, int mode) {
        this.dayAndNightMode = mode;
        return this;
    }

    public int getDayAndNightMode() {
        return dayAndNightMode;
    }

    public AmapNaviParams setRouteStrategy(int strategy) {
        this.routeStrategy = strategy;
        return this;
    }

    public int getRouteStrategy() {
        return routeStrategy;
    }

    public AmapNaviParams setBroadcastMode(Context context, int mode) {
        this.broadcastMode = mode;
        return this;
    }

    public int getBroadcastMode() {
        return broadcastMode;
    }

    public AmapNaviParams setUseInnerVoice(boolean use) {
        this.useInnerVoice = use;
        return this;
    }

    public boolean isUseInnerVoice() {
        return useInnerVoice;
    }

    public AmapNaviParams setCarInfo(AMapCarInfo carInfo) {
        this.carInfo = carInfo;
        return this;
    }

    public AMapCarInfo getCarInfo() {
        return carInfo;
    }
}
