// Stand-in for the Tencent navigation SDK: the current position snapped to the route.
package com.tencent.map.navi.data;

/**
 * An immutable value holder. Each getter returns exactly what the constructor received, and no
 * snapping or check is done here.
 */
public class AttachedLocation {
    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final float accuracy;
    private final float direction;
    private final float velocity;
    private final long time;

    public AttachedLocation(double latitude, double longitude, double altitude, float accuracy, float direction,
                            float velocity, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.direction = direction;
        this.velocity = velocity;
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

    /** metres per second */
    public float getVelocity() {
        return velocity;
    }

    public long getTime() {
        return time;
    }
}
