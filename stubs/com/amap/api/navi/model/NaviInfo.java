// Stand-in for the AMap Navi SDK (com.amap.api.navi.model.NaviInfo): the guidance state during navigation (current step, distances, next road, turn icon).
package com.amap.api.navi.model;

public class NaviInfo {

    private int curStep;
    private int curLink;
    private int curStepRetainDistance;
    private int curStepRetainTime;
    private int pathRetainDistance;
    private int pathRetainTime;
    private int iconType;
    private android.graphics.Bitmap iconBitmap;
    private String nextRoadName = "";
    private String currentRoadName = "";
    private int currentSpeed;
    private AMapExitDirectionInfo exitDirectionInfo;

    public NaviInfo() {
    }

    public int getCurStep() {
        return curStep;
    }

    public void setCurStep(int curStep) {
        this.curStep = curStep;
    }

    public int getCurLink() {
        return curLink;
    }

    public void setCurLink(int curLink) {
        this.curLink = curLink;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public void setCurStepRetainDistance(int curStepRetainDistance) {
        this.curStepRetainDistance = curStepRetainDistance;
    }

    public int getCurStepRetainTime() {
        return curStepRetainTime;
    }

    public void setCurStepRetainTime(int curStepRetainTime) {
        this.curStepRetainTime = curStepRetainTime;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public void setPathRetainDistance(int pathRetainDistance) {
        this.pathRetainDistance = pathRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public void setPathRetainTime(int pathRetainTime) {
        this.pathRetainTime = pathRetainTime;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public android.graphics.Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(android.graphics.Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public void setNextRoadName(String nextRoadName) {
        this.nextRoadName = nextRoadName;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    public void setCurrentRoadName(String currentRoadName) {
        this.currentRoadName = currentRoadName;
    }

    public int getCurrentSpeed() {
        return currentSpeed;
    }

    public void setCurrentSpeed(int currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    public AMapExitDirectionInfo getExitDirectionInfo() {
        return exitDirectionInfo;
    }

    public void setExitDirectionInfo(AMapExitDirectionInfo exitDirectionInfo) {
        this.exitDirectionInfo = exitDirectionInfo;
    }
}
