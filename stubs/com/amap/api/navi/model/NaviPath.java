// Stand-in for the AMap Navi SDK (com.amap.api.navi.model.NaviPath): one entry of a path group, holding its route.
package com.amap.api.navi.model;

public class NaviPath {

    public AMapNaviPath amapNaviPath;

    public NaviPath(AMapNaviPath path) {
        this.amapNaviPath = path;
    }
}
