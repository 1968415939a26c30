// Stand-in for the AMap Search SDK (com.amap.api.services.route.RideRouteResult): the paths answering a ride route query.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RideRouteResult extends RouteResult {

    private List<RidePath> paths = new ArrayList<>();
    private RouteSearch.RideRouteQuery query;

    public RideRouteResult() {
    }

    RideRouteResult(LatLonPoint start, LatLonPoint target, List<RidePath> paths, RouteSearch.RideRouteQuery query) {
        super(start, target);
        this.paths = paths;
        this.query = query;
    }

    public List<RidePath> getPaths() {
        return paths;
    }

    public void setPaths(List<RidePath> paths) {
        this.paths = paths;
    }

    public RouteSearch.RideRouteQuery getRideQuery() {
        return query;
    }
}
