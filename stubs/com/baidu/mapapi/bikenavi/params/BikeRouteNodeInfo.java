// Stand-in for the Baidu Map SDK ride navigation part: a start or end of a ride.
package com.baidu.mapapi.bikenavi.params;

import com.baidu.mapapi.model.LatLng;

public class BikeRouteNodeInfo {
    private LatLng location;

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }
}
