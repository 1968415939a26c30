// Stand-in for the Tencent navigation SDK: one leg of a planned route (direction, length in metres, texts).
package com.tencent.map.navi.data;

import java.util.ArrayList;

/**
 * Immutable apart from the road-name list, which is returned as stored and is never null, because
 * a null argument becomes an empty list.
 */
public class RouteSegment {
    private final String direction;
    private final int distance;
    private final String description;
    private final String info;
    private final String roadName;
    private final String exitAction;
    private final int trafficLightCount;
    private final ArrayList<SegRoadName> segRoadNames;

    public RouteSegment(String direction, int distance, String description, String info, String roadName,
                        String exitAction, int trafficLightCount, ArrayList<SegRoadName> segRoadNames) {
        this.direction = direction;
        this.distance = distance;
        this.description = description;
        this.info = info;
        this.roadName = roadName;
        this.exitAction = exitAction;
        this.trafficLightCount = trafficLightCount;
        this.segRoadNames = segRoadNames == null ? new ArrayList<>() : segRoadNames;
    }

    public String getDirection() {
        return direction;
    }

    public int getDistance() {
        return distance;
    }

    public String getDescription() {
        return description;
    }

    public String getInfo() {
        return info;
    }

    public String getRoadName() {
        return roadName;
    }

    public String getExitAction() {
        return exitAction;
    }

    public int getTrafficLightCount() {
        return trafficLightCount;
    }

    public ArrayList<SegRoadName> getSegRoadNames() {
        return segRoadNames;
    }
}
