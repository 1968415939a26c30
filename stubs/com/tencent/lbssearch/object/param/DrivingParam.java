// Stand-in for the Tencent LBS search SDK: a driving route request (way points, heading, speed, accuracy, policy recorded).
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrivingParam extends RoutePlanningParam {
    /**
     * These enums hold fewer values than the vendor's.
     */
    public enum Policy {
        LEAST_TIME
    }

    public enum Preference {
        NAV_POINT_FIRST,
        REAL_TRAFFIC
    }

    private final List<LatLng> wayPoints = new ArrayList<>();
    private int accuracy;
    private int heading;
    private int speed;
    private String toPoi;
    private Policy policy;
    private final List<Preference> preferences = new ArrayList<>();

    public DrivingParam(LatLng from, LatLng to) {
        super(from, to);
    }

    public DrivingParam addWayPoint(LatLng point) {
        if (point != null) {
            wayPoints.add(point);
        }
        return this;
    }

    /**
     * Each setter only records its value, and TencentSearch here reads the way points and the
     * speed and nothing else.
     */
    public DrivingParam accuracy(int accuracy) {
        this.accuracy = accuracy;
        return this;
    }

    public DrivingParam heading(int heading) {
        this.heading = heading;
        return this;
    }

    public DrivingParam speed(int speed) {
        this.speed = speed;
        return this;
    }

    public DrivingParam toPOI(String poiId) {
        this.toPoi = poiId;
        return this;
    }

    public DrivingParam policy(Policy policy, Preference... preferences) {
        this.policy = policy;
        this.preferences.clear();
        if (preferences != null) {
            this.preferences.addAll(Arrays.asList(preferences));
        }
        return this;
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public int getHeading() {
        return heading;
    }

    public int getSpeed() {
        return speed;
    }

    public String getToPoi() {
        return toPoi;
    }

    public Policy getPolicy() {
        return policy;
    }

    public List<Preference> getPreferences() {
        return preferences;
    }
}
