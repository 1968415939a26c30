// Stand-in for the Tencent LBS search SDK: a cycling route request.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class BicyclingParam extends RoutePlanningParam {
    public BicyclingParam(LatLng from, LatLng to) {
        super(from, to);
    }
}
