// Stand-in for the Tencent LBS search SDK: the answer to a bicycling route request.
package com.tencent.lbssearch.object.result;

import java.util.ArrayList;
import java.util.List;

public class BicyclingResultObject extends RoutePlanningObject {
    public Result result = new Result();

    public static class Result {
        public List<Route> routes = new ArrayList<>();
    }

    public static class Route extends RoutePlanningObject.Route {
    }
}
