// Stand-in for the AMap Navi SDK (com.amap.api.navi.model.AMapNaviLink): one road link of a route step: length (m), time (s), road name and line.
package com.amap.api.navi.model;

public class AMapNaviLink {

    private int length;
    private int time;
    private String roadName = "";
    private int linkType;
    private int roadClass;
    private java.util.List<NaviLatLng> coords = new java.util.ArrayList<>();

    public AMapNaviLink() {
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public int getRoadClass() {
        return roadClass;
    }

    public void setRoadClass(int roadClass) {
        this.roadClass = roadClass;
    }

    public java.util.List<NaviLatLng> getCoords() {
        return coords;
    }

    public void setCoords(java.util.List<NaviLatLng> coords) {
        this.coords = coords;
    }
}
