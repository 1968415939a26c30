// Stand-in for the AMap Search SDK (com.amap.api.services.route.WalkRouteResult): the paths answering a walk route query.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteResult extends RouteResult {

    private List<WalkPath> paths = new ArrayList<>();
    private RouteSearch.WalkRouteQuery query;

    public WalkRouteResult() {
    }

    WalkRouteResult(LatLonPoint start, LatLonPoint target, List<WalkPath> paths, RouteSearch.WalkRouteQuery query) {
        super(start, target);
        this.paths = paths;
        this.query = query;
    }

    public List<WalkPath> getPaths() {
        return paths;
    }

    public void setPaths(List<WalkPath> paths) {
        this.paths = paths;
    }

    public RouteSearch.WalkRouteQuery getWalkQuery() {
        return query;
    }
}
