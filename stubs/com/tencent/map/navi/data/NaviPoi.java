// Stand-in for the Tencent navigation SDK: a start, end or way point of a route request (degrees, optional place id).
package com.tencent.map.navi.data;

public class NaviPoi {
    private final double latitude;
    private final double longitude;
    private final String poiId;

    public NaviPoi(double latitude, double longitude) {
        this(latitude, longitude, null);
    }

    public NaviPoi(double latitude, double longitude, String poiId) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.poiId = poiId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPoiId() {
        return poiId;
    }
}
