// Stand-in for the Tencent navigation SDK: a way point of a route with the distance (m) and time (min) to reach it.
package com.tencent.map.navi.data;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class ToWayPointInfo {
    private final LatLng position;
    private final int distance;
    private final int time;

    public ToWayPointInfo(LatLng position, int distance, int time) {
        this.position = position;
        this.distance = distance;
        this.time = time;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getDistance() {
        return distance;
    }

    public int getTime() {
        return time;
    }
}
