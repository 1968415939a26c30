// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.MultiPointItem): one point of a mass-point overlay.
package com.amap.api.maps.model;

public class MultiPointItem {

    private LatLng latLng;
    private String title;
    private String snippet;
    private String customerId;
    private Object object;

    public MultiPointItem(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
