// Stand-in for the Tencent navigation SDK: options of a car route search (recorded; the stand-in route is a straight line).
package com.tencent.map.navi.car;

/**
 * Each fluent setter only stores its value and returns this. Getters exist just for congestion,
 * highway, toll, licence number and angle, so the other preferences and the retry count cannot be
 * read back.
 */
public class CarRouteSearchOptions {
    private boolean avoidCongestion;
    private boolean avoidHighway;
    private boolean avoidToll;
    private boolean avoidCovidArea;
    private boolean bigRoad;
    private boolean highway;
    private boolean shortTime;
    private String licenseNumber;
    private float angle;
    private int retryTimes;

    public static CarRouteSearchOptions create() {
        return new CarRouteSearchOptions();
    }

    public CarRouteSearchOptions avoidCongestion(boolean avoid) {
        avoidCongestion = avoid;
        return this;
    }

    public CarRouteSearchOptions avoidHighway(boolean avoid) {
        avoidHighway = avoid;
        return this;
    }

    public CarRouteSearchOptions avoidToll(boolean avoid) {
        avoidToll = avoid;
        return this;
    }

    public CarRouteSearchOptions setAvoidCovidArea(boolean avoid) {
        avoidCovidArea = avoid;
        return this;
    }

    public CarRouteSearchOptions setBigRoad(boolean prefer) {
        bigRoad = prefer;
        return this;
    }

    public CarRouteSearchOptions setHighway(boolean prefer) {
        highway = prefer;
        return this;
    }

    public CarRouteSearchOptions setShortTime(boolean prefer) {
        shortTime = prefer;
        return this;
    }

    public CarRouteSearchOptions licenseNumber(String number) {
        licenseNumber = number;
        return this;
    }

    public CarRouteSearchOptions setAngle(float angle) {
        this.angle = angle;
        return this;
    }

    public CarRouteSearchOptions setRouteSearchRetryTimes(int times) {
        retryTimes = times;
        return this;
    }

    public boolean isAvoidCongestion() {
        return avoidCongestion;
    }

    public boolean isAvoidHighway() {
        return avoidHighway;
    }

    public boolean isAvoidToll() {
        return avoidToll;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public float getAngle() {
        return angle;
    }
}
