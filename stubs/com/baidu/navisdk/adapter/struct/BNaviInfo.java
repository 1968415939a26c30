// Stand-in for the Baidu Navi SDK's next-manoeuvre struct: road, metres to the turn and the turn picture.
package com.baidu.navisdk.adapter.struct;

import android.graphics.Bitmap;

public class BNaviInfo {
    private final String roadName;
    private final int distance;
    private final Bitmap turnIcon;

    public BNaviInfo(String roadName, int distance, Bitmap turnIcon) {
        this.roadName = roadName;
        this.distance = distance;
        this.turnIcon = turnIcon;
    }

    public String getRoadName() {
        return roadName;
    }

    public int getDistance() {
        return distance;
    }

    public Bitmap getTurnIcon() {
        return turnIcon;
    }
}
