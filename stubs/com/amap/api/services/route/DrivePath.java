// Stand-in for the AMap Search SDK (com.amap.api.services.route.DrivePath): a driving route, its steps, tolls and lights.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

/**
 * Drive paths from the stub RouteSearch keep strategy empty and tolls, toll distance, traffic
 * lights and restriction at zero, where the SDK fills them from the route service.
 */
public class DrivePath extends Path {

    private List<DriveStep> steps = new ArrayList<>();
    private String strategy = "";
    private float tolls;
    private float tollDistance;
    private int totalTrafficlights;
    private int restriction;

    public List<DriveStep> getSteps() {
        return steps;
    }

    public void setSteps(List<DriveStep> steps) {
        this.steps = steps;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public float getTolls() {
        return tolls;
    }

    public void setTolls(float tolls) {
        this.tolls = tolls;
    }

    public float getTollDistance() {
        return tollDistance;
    }

    public void setTollDistance(float tollDistance) {
        this.tollDistance = tollDistance;
    }

    public int getTotalTrafficlights() {
        return totalTrafficlights;
    }

    public void setTotalTrafficlights(int totalTrafficlights) {
        this.totalTrafficlights = totalTrafficlights;
    }

    public int getRestriction() {
        return restriction;
    }

    public void setRestriction(int restriction) {
        this.restriction = restriction;
    }
}
