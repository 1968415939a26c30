// Stand-in for the Tencent navigation SDK: one road name along a route segment.
package com.tencent.map.navi.data;

public class SegRoadName {
    private final String roadName;

    public SegRoadName(String roadName) {
        this.roadName = roadName;
    }

    public String getRoadName() {
        return roadName;
    }
}
