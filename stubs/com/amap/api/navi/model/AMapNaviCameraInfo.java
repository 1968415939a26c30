// Stand-in for the AMap Navi SDK (com.amap.api.navi.model.AMapNaviCameraInfo): a road camera ahead (kind, distance, limit, and for interval cameras the average speed).
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {

    private int cameraType;
    private int cameraDistance;
    private int cameraSpeed;
    private int averageSpeed;
    private int intervalRemainDistance;
    private int intervalLength;

    public AMapNaviCameraInfo() {
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public int getCameraDistance() {
        return cameraDistance;
    }

    public void setCameraDistance(int cameraDistance) {
        this.cameraDistance = cameraDistance;
    }

    public int getCameraSpeed() {
        return cameraSpeed;
    }

    public void setCameraSpeed(int cameraSpeed) {
        this.cameraSpeed = cameraSpeed;
    }

    public int getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(int averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public int getIntervalRemainDistance() {
        return intervalRemainDistance;
    }

    public void setIntervalRemainDistance(int intervalRemainDistance) {
        this.intervalRemainDistance = intervalRemainDistance;
    }

    public int getIntervalLength() {
        return intervalLength;
    }

    public void setIntervalLength(int intervalLength) {
        this.intervalLength = intervalLength;
    }
}
