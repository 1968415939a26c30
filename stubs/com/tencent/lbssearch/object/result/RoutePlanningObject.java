// Stand-in for the Tencent LBS search SDK: what every route answer holds: the route's line, length (m), time (min) and steps.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanningObject extends BaseObject {
    public static class Step {
        public String instruction;
        public String road_name;
        public String dir_desc;
        public float distance;
        /** First and last index of this step in the route's polyline. */
        public List<Integer> polyline_idx = new ArrayList<>();
    }

    public static class Route {
        public String mode;
        /** metres */
        public float distance;
        /** minutes */
        public float duration;
        public List<LatLng> polyline = new ArrayList<>();
        public List<Step> steps = new ArrayList<>();
    }
}
