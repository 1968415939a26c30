// Stand-in for the AMap Navi SDK (com.amap.api.navi.view.RouteOverLay): draws a calculated route on an AMap as a
// polyline (blue, or green with the traffic line on), with start and end markers.
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteOverLay {

    private final AMap map;
    private AMapNaviPath path;
    private Polyline line;
    private Marker startMarker;
    private Marker endMarker;
    private float transparency = 1f;
    private int zIndex;
    private boolean trafficLine;
    private boolean arrowOnRoute = true;
    private boolean lightsVisible = true;
    private boolean passRouteVisible = true;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public AMapNaviPath getAMapNaviPath() {
        return path;
    }

    public void setAMapNaviPath(AMapNaviPath path) {
        this.path = path;
    }

    public void addToMap() {
        removeFromMap();
        if (map == null || path == null || path.getCoordList() == null || path.getCoordList().isEmpty()) return;
        List<LatLng> points = new ArrayList<>();
        for (NaviLatLng p : path.getCoordList()) points.add(new LatLng(p.getLatitude(), p.getLongitude()));
        line = map.addPolyline(new PolylineOptions().addAll(points).width(18f)
                .color(trafficLine ? 0xFF00B050 : 0xFF3385FF).zIndex(zIndex).transparency(transparency));
        startMarker = map.addMarker(new MarkerOptions().position(points.get(0))
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).zIndex(zIndex));
        endMarker = map.addMarker(new MarkerOptions().position(points.get(points.size() - 1))
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).zIndex(zIndex));
    }

    public void removeFromMap() {
        if (line != null) line.remove();
        if (startMarker != null) startMarker.remove();
        if (endMarker != null) endMarker.remove();
        line = null;
        startMarker = null;
        endMarker = null;
    }

    public void destroy() {
        removeFromMap();
        path = null;
    }

    public void setTransparency(float transparency) {
        this.transparency = Math.max(0f, Math.min(1f, transparency));
        if (line != null) line.setTransparency(this.transparency);
    }

    public void setZindex(int zIndex) {
        this.zIndex = zIndex;
        if (line != null) line.setZIndex(zIndex);
        if (startMarker != null) startMarker.setZIndex(zIndex);
        if (endMarker != null) endMarker.setZIndex(zIndex);
    }

    /**
     * Here traffic on just swaps the whole line to one green colour; the real overlay colours each
     * stretch of the route by its traffic state.
     */
    public void setTrafficLine(boolean on) {
        this.trafficLine = on;
        if (line != null) line.setColor(on ? 0xFF00B050 : 0xFF3385FF);
    }

    /**
     * This flag and the two set below are only stored and never read by addToMap, whereas the real
     * RouteOverLay draws turn arrows and traffic-light icons along the route.
     */
    public void setArrowOnRoute(boolean on) {
        this.arrowOnRoute = on;
    }

    public void setLightsVisible(boolean visible) {
        this.lightsVisible = visible;
    }

    public void setPassRouteVisible(boolean visible) {
        this.passRouteVisible = visible;
    }
}
