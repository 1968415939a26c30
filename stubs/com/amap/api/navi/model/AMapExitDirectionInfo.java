// Stand-in for the AMap Navi SDK (com.amap.api.navi.model.AMapExitDirectionInfo): exit names and directions of a motorway exit.
package com.amap.api.navi.model;

public class AMapExitDirectionInfo {

    private String[] exitNameInfo = new String[0];
    private String[] directionInfo = new String[0];

    public AMapExitDirectionInfo() {
    }

    public String[] getExitNameInfo() {
        return exitNameInfo;
    }

    public void setExitNameInfo(String[] exitNameInfo) {
        this.exitNameInfo = exitNameInfo;
    }

    public String[] getDirectionInfo() {
        return directionInfo;
    }

    public void setDirectionInfo(String[] directionInfo) {
        this.directionInfo = directionInfo;
    }
}
