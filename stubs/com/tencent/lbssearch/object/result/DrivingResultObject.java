// Stand-in for the Tencent LBS search SDK: the answer to a driving route request (with the way points passed).
package com.tencent.lbssearch.object.result;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DrivingResultObject extends RoutePlanningObject {
    public Result result = new Result();

    public static class Result {
        public List<Route> routes = new ArrayList<>();
    }

    public static class Route extends RoutePlanningObject.Route {
        public List<LatLng> waypoints = new ArrayList<>();
    }
}
