// Stand-in for the AMap Search SDK (com.amap.api.services.route.BusRouteResult): the paths answering a bus route query.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class BusRouteResult extends RouteResult {

    private List<BusPath> paths = new ArrayList<>();
    private RouteSearch.BusRouteQuery query;

    public BusRouteResult() {
    }

    BusRouteResult(LatLonPoint start, LatLonPoint target, List<BusPath> paths, RouteSearch.BusRouteQuery query) {
        super(start, target);
        this.paths = paths;
        this.query = query;
    }

    public List<BusPath> getPaths() {
        return paths;
    }

    public void setPaths(List<BusPath> paths) {
        this.paths = paths;
    }

    public RouteSearch.BusRouteQuery getBusQuery() {
        return query;
    }
}
