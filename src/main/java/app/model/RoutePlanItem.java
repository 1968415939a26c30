/*
 * Wraps one planned route from whichever navigation SDK produced it: an Amap path, a Baidu route
 * item or Tencent route data, each in its own field, along with an id, a map type and a selection
 * flag. Each constructor fills only one path field, so callers find the filled one through mapType
 * or by checking for null. toString renders the whole object as JSON through JsonUtils, including
 * the SDK path objects.
 */
package app.model;

import androidx.annotation.NonNull;

import com.amap.api.navi.model.AMapNaviPath;
import com.baidu.navisdk.adapter.struct.BNRoutePlanItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencent.map.navi.data.RouteData;

import app.util.JsonUtils;

/**
 * 路径类
 */
public class RoutePlanItem {
    @SerializedName("id")
    public Integer routeId;
    @SerializedName("pathAmap")
    public AMapNaviPath amapPath;
    @SerializedName("pathBaidu")
    public BNRoutePlanItem baiduPath;
    @SerializedName("pathTencent")
    public RouteData tencentPath;

    /**
     * Gson honours Expose only when its builder is set to require the annotation; otherwise this
     * field is still written and read under typeMap.
     */
    @Expose(deserialize = false, serialize = false)
    @SerializedName("typeMap")
    public int mapType;

    @SerializedName("isSelect")
    public boolean selected = false;

    public RoutePlanItem(Integer routeId, AMapNaviPath amapPath) {
        // Type 1 marks an Amap route, and the Tencent constructor sets 2.
        this.mapType = 1;
        this.routeId = routeId;
        this.amapPath = amapPath;
    }

    public RoutePlanItem(Integer routeId, RouteData tencentPath) {
        this.mapType = 2;
        this.routeId = routeId;
        this.tencentPath = tencentPath;
    }

    public RoutePlanItem(BNRoutePlanItem baiduPath) {
        // Sets neither routeId nor mapType, so the id stays null and the type stays 0.
        this.baiduPath = baiduPath;
    }

    public Integer getRouteId() {
        return routeId;
    }

    public AMapNaviPath getAmapPath() {
        return amapPath;
    }

    public BNRoutePlanItem getBaiduPath() {
        return baiduPath;
    }

    public RouteData getTencentPath() {
        return tencentPath;
    }

    /** 高德的路径（即 amapPath） */
    public AMapNaviPath getPath() {
        return amapPath;
    }

    /** 腾讯的路径（即 tencentPath） */
    public RouteData getRouteData() {
        return tencentPath;
    }

    public int getMapType() {
        return mapType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setRouteId(Integer routeId) {
        this.routeId = routeId;
    }

    public void setAmapPath(AMapNaviPath amapPath) {
        this.amapPath = amapPath;
    }

    public void setBaiduPath(BNRoutePlanItem baiduPath) {
        this.baiduPath = baiduPath;
    }

    public void setTencentPath(RouteData tencentPath) {
        this.tencentPath = tencentPath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    @NonNull
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
