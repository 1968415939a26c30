// Stand-in for the Tencent navigation SDK: a planned route: its id, line, length (m), time (min), legs and way points.
package com.tencent.map.navi.data;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Null lists become empty lists, so the point, segment and way-point getters never return null.
 * The lists are returned as stored, not copied, and fee and traffic-light count stay 0.
 */
public class RouteData {
    private final String routeId;
    private final ArrayList<LatLng> routePoints;
    private final int distance;
    private final int time;
    private final ArrayList<RouteSegment> segments;
    private final ArrayList<ToWayPointInfo> toWayPointInfos;
    private String recommendMsg = "";
    private String distanceInfo = "";
    private int fee;
    private int trafficLightNumber;

    public RouteData(String routeId, ArrayList<LatLng> routePoints, int distance, int time,
                     ArrayList<RouteSegment> segments, ArrayList<ToWayPointInfo> toWayPointInfos) {
        this.routeId = routeId;
        this.routePoints = routePoints == null ? new ArrayList<>() : routePoints;
        this.distance = distance;
        this.time = time;
        this.segments = segments == null ? new ArrayList<>() : segments;
        this.toWayPointInfos = toWayPointInfos == null ? new ArrayList<>() : toWayPointInfos;
    }

    public String getRouteId() {
        return routeId;
    }

    public ArrayList<LatLng> getRoutePoints() {
        return routePoints;
    }

    /** metres */
    public int getDistance() {
        return distance;
    }

    /** minutes */
    public int getTime() {
        return time;
    }

    public ArrayList<RouteSegment> getSegments() {
        return segments;
    }

    public ArrayList<ToWayPointInfo> getToWayPointInfos() {
        return toWayPointInfos;
    }

    public String getRecommendMsg() {
        return recommendMsg;
    }

    public String getDistanceInfo() {
        return distanceInfo;
    }

    /** toll in yuan; 0 here, as no toll data exists */
    public int getFee() {
        return fee;
    }

    /** 0 here, as no traffic-light data exists */
    public int getTrafficLightNumber() {
        return trafficLightNumber;
    }
}
