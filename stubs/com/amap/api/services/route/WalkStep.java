// Stand-in for the AMap Search SDK (com.amap.api.services.route.WalkStep): one step of a walk route.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class WalkStep {

    private String instruction = "";
    private String orientation = "";
    private String road = "";
    private float distance;
    private float duration;
    private List<LatLonPoint> polyline = new ArrayList<>();
    private String action = "";
    private String assistantAction = "";

    public WalkStep() {
    }

    WalkStep(String instruction, String orientation, float distance, long duration, List<LatLonPoint> polyline) {
        this.instruction = instruction;
        this.orientation = orientation;
        this.distance = distance;
        this.duration = duration;
        this.polyline = polyline;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public void setPolyline(List<LatLonPoint> polyline) {
        this.polyline = polyline;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAssistantAction() {
        return assistantAction;
    }

    public void setAssistantAction(String assistantAction) {
        this.assistantAction = assistantAction;
    }
}
