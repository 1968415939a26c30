// Stand-in for the AMap Navi SDK (com.amap.api.navi.model.AMapNaviStep): one step of a route: its links, length (m), time (s), tolls, lights and turn icon.
package com.amap.api.navi.model;

public class AMapNaviStep {

    private int length;
    private int time;
    private int tollCost;
    private int trafficLightNumber;
    private int iconType;
    private java.util.List<AMapNaviLink> links = new java.util.ArrayList<>();
    private java.util.List<NaviLatLng> coords = new java.util.ArrayList<>();

    public AMapNaviStep() {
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

    public int getTollCost() {
        return tollCost;
    }

    public void setTollCost(int tollCost) {
        this.tollCost = tollCost;
    }

    public int getTrafficLightNumber() {
        return trafficLightNumber;
    }

    public void setTrafficLightNumber(int trafficLightNumber) {
        this.trafficLightNumber = trafficLightNumber;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public java.util.List<AMapNaviLink> getLinks() {
        return links;
    }

    public void setLinks(java.util.List<AMapNaviLink> links) {
        this.links = links;
    }

    public java.util.List<NaviLatLng> getCoords() {
        return coords;
    }

    public void setCoords(java.util.List<NaviLatLng> coords) {
        this.coords = coords;
    }
}
