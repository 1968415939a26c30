// Stand-in for the Tencent LBS search SDK: a walking route request.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class WalkingParam extends RoutePlanningParam {
    public WalkingParam(LatLng from, LatLng to) {
        super(from, to);
    }
}
