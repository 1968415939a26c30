// Stand-in for the Tencent LBS search SDK: start and end of a route request.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public abstract class RoutePlanningParam {
    private final LatLng from;
    private final LatLng to;

    protected RoutePlanningParam(LatLng from, LatLng to) {
        this.from = from;
        this.to = to;
    }

    public LatLng getFrom() {
        return from;
    }

    public LatLng getTo() {
        return to;
    }
}
