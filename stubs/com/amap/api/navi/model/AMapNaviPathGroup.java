// Stand-in for the AMap Navi SDK (com.amap.api.navi.model.AMapNaviPathGroup): the routes of one independent
// calculation and the selected one. Route ids start at 12 (the first route is id 12); selectRouteWithIndex takes an
// index or such an id.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPathGroup {

    public static final int FIRST_ROUTE_ID = 12;

    private final NaviPath[] paths;
    private int selected;

    public AMapNaviPathGroup(List<AMapNaviPath> routes) {
        paths = new NaviPath[routes.size()];
        for (int i = 0; i < paths.length; i++) paths[i] = new NaviPath(routes.get(i));
    }

    public int getPathCount() {
        return paths.length;
    }

    public NaviPath[] getNaviPaths() {
        return paths;
    }

    public AMapNaviPath getPath(int index) {
        return index >= 0 && index < paths.length ? paths[index].amapNaviPath : null;
    }

    public AMapNaviPath getMainPath() {
        return getPath(0);
    }

    public AMapNaviPath getSelectedPath() {
        return getPath(selected);
    }

    public boolean selectRouteWithIndex(int indexOrId) {
        int index = indexOrId >= FIRST_ROUTE_ID ? indexOrId - FIRST_ROUTE_ID : indexOrId;
        if (index < 0 || index >= paths.length) return false;
        selected = index;
        return true;
    }
}
