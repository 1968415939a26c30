// Stand-in for the AMap Navi SDK (com.amap.api.navi.model.AMapNaviRouteNotifyData): a route notice (closure, jam); only passed through listeners, so it has no members.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
