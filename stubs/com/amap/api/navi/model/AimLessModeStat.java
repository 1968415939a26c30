// Stand-in for the AMap Navi SDK (com.amap.api.navi.model.AimLessModeStat): distance (m) and time (s) driven in cruise mode.
package com.amap.api.navi.model;

public class AimLessModeStat {

    private int aimlessModeDistance;
    private int aimlessModeTime;

    public AimLessModeStat() {
    }

    public int getAimlessModeDistance() {
        return aimlessModeDistance;
    }

    public void setAimlessModeDistance(int aimlessModeDistance) {
        this.aimlessModeDistance = aimlessModeDistance;
    }

    public int getAimlessModeTime() {
        return aimlessModeTime;
    }

    public void setAimlessModeTime(int aimlessModeTime) {
        this.aimlessModeTime = aimlessModeTime;
    }
}
