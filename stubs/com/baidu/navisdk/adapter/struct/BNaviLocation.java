// Stand-in for the Baidu Navi SDK's location struct (speed in m/s, direction in degrees, time in ms).
package com.baidu.navisdk.adapter.struct;

public class BNaviLocation {
    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final float accuracy;
    private final float direction;
    private final float speed;
    private final long time;

    public BNaviLocation(double latitude, double longitude, double altitude, float accuracy, float direction,
                         float speed, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.direction = direction;
        this.speed = speed;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getDirection() {
        return direction;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }
}
