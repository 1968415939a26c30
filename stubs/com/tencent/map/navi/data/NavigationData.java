// Stand-in for the Tencent navigation SDK: guidance state during navigation (distances in metres).
package com.tencent.map.navi.data;

import android.graphics.Bitmap;

/**
 * An immutable snapshot built by the caller. Getters return the constructor values unchanged, and
 * nothing checks the icons, so either bitmap may be null.
 */
public class NavigationData {
    private final int leftDistance;
    private final int leftTime;
    private final int distanceToNextRoad;
    private final String currentRoadName;
    private final String nextRoadName;
    private final String exitName;
    private final Bitmap turnIcon;
    private final Bitmap nextTurnIcon;

    public NavigationData(int leftDistance, int leftTime, int distanceToNextRoad, String currentRoadName,
                          String nextRoadName, String exitName, Bitmap turnIcon, Bitmap nextTurnIcon) {
        this.leftDistance = leftDistance;
        this.leftTime = leftTime;
        this.distanceToNextRoad = distanceToNextRoad;
        this.currentRoadName = currentRoadName;
        this.nextRoadName = nextRoadName;
        this.exitName = exitName;
        this.turnIcon = turnIcon;
        this.nextTurnIcon = nextTurnIcon;
    }

    public int getLeftDistance() {
        return leftDistance;
    }

    /** minutes */
    public int getLeftTime() {
        return leftTime;
    }

    public int getDistanceToNextRoad() {
        return distanceToNextRoad;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public String getExitName() {
        return exitName;
    }

    public Bitmap getTurnIcon() {
        return turnIcon;
    }

    public Bitmap getNextTurnIcon() {
        return nextTurnIcon;
    }
}
