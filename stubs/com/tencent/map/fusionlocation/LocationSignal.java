// Stand-in for the Tencent navigation SDK (fusion location), needed by the first-commit com.tencent.map.location.core classes: a position that navigation matched to its route, handed back to location.
package com.tencent.map.fusionlocation;

public class LocationSignal {
    private final double latitude;
    private final double longitude;
    private final float course;
    private final float speed;
    private final long time;

    public LocationSignal(double latitude, double longitude, float course, float speed, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.course = course;
        this.speed = speed;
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

    public float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }
}
