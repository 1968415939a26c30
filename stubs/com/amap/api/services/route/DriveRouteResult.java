// Stand-in for the AMap Search SDK (com.amap.api.services.route.DriveRouteResult): the paths answering a drive route query.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult extends RouteResult {

    private List<DrivePath> paths = new ArrayList<>();
    private RouteSearch.DriveRouteQuery query;

    public DriveRouteResult() {
    }

    DriveRouteResult(LatLonPoint start, LatLonPoint target, List<DrivePath> paths, RouteSearch.DriveRouteQuery query) {
        super(start, target);
        this.paths = paths;
        this.query = query;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }

    public void setPaths(List<DrivePath> paths) {
        this.paths = paths;
    }

    public RouteSearch.DriveRouteQuery getDriveQuery() {
        return query;
    }
}
