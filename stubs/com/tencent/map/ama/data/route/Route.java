// Stand-in for the Tencent navigation SDK: a route shown on the navigation map (its id).
package com.tencent.map.ama.data.route;

public class Route {
    private final String routeId;

    public Route(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteId() {
        return routeId;
    }
}
