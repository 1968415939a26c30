// Stand-in for the AMap Navi SDK (com.amap.api.navi.model.AMapNaviPath): a calculated route: its points, steps, length
// (m), time (s), tolls, lights, labels and bounds.
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {

    private long pathid;
    private int strategy;
    private int allLength;
    private int allTime;
    private int tollCost;
    private String labels = "";
    private String mainRoadInfo = "";
    private AMapRestrictionInfo restrictionInfo;
    private List<NaviLatLng> coordList = new ArrayList<>();
    private List<AMapNaviStep> steps = new ArrayList<>();
    /**
     * No method of this stub adds to this list, so getLightList gives an empty list unless a
     * caller adds to the list it returns, unlike the SDK, where a calculated route carries the
     * positions of its traffic lights.
     */
    private List<NaviLatLng> lightList = new ArrayList<>();
    private NaviLatLng startPoint;
    private NaviLatLng endPoint;
    private List<NaviLatLng> wayPoints = new ArrayList<>();

    public long getPathid() {
        return pathid;
    }

    public void setPathid(long pathid) {
        this.pathid = pathid;
    }

    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public int getAllLength() {
        return allLength;
    }

    public void setAllLength(int allLength) {
        this.allLength = allLength;
    }

    public int getAllTime() {
        return allTime;
    }

    public void setAllTime(int allTime) {
        this.allTime = allTime;
    }

    public int getTollCost() {
        return tollCost;
    }

    public void setTollCost(int tollCost) {
        this.tollCost = tollCost;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getMainRoadInfo() {
        return mainRoadInfo;
    }

    public void setMainRoadInfo(String mainRoadInfo) {
        this.mainRoadInfo = mainRoadInfo;
    }

    public AMapRestrictionInfo getRestrictionInfo() {
        return restrictionInfo;
    }

    public void setRestrictionInfo(AMapRestrictionInfo restrictionInfo) {
        this.restrictionInfo = restrictionInfo;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public void setCoordList(List<NaviLatLng> coordList) {
        this.coordList = coordList;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    public void setSteps(List<AMapNaviStep> steps) {
        this.steps = steps;
    }

    public int getStepsCount() {
        return steps == null ? 0 : steps.size();
    }

    /** Positions of the traffic lights on the route. */
    public List<NaviLatLng> getLightList() {
        return lightList;
    }

    public NaviLatLng getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(NaviLatLng startPoint) {
        this.startPoint = startPoint;
    }

    public NaviLatLng getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(NaviLatLng endPoint) {
        this.endPoint = endPoint;
    }

    public List<NaviLatLng> getWayPoint() {
        return wayPoints;
    }

    public void setWayPoint(List<NaviLatLng> wayPoints) {
        this.wayPoints = wayPoints;
    }

    /** The smallest box holding every point of the route, or null for an empty route. */
    public LatLngBounds getBoundsForPath() {
        if (coordList == null || coordList.isEmpty()) return null;
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (NaviLatLng p : coordList) b.include(new LatLng(p.getLatitude(), p.getLongitude()));
        return b.build();
    }

    public NaviLatLng getCenterForPath() {
        LatLngBounds bounds = getBoundsForPath();
        if (bounds == null) return null;
        LatLng c = bounds.getCenter();
        return new NaviLatLng(c.latitude, c.longitude);
    }
}
