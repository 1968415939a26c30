// Stand-in for the Tencent navigation SDK (fusion location), needed by the first-commit com.tencent.map.location.core classes: a position matched to the route.
package com.tencent.map.geolocation.routematch.bean.callback;

public class MatchLocation {
    private final double latitude;
    private final double longitude;
    private final float course;
    private final long time;

    public MatchLocation(double latitude, double longitude, float course, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.course = course;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getCourse() {
        return course;
    }

    public long getTime() {
        return time;
    }
}
