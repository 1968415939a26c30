// Stand-in for the Baidu Map SDK: screen/geographic conversions of a map, on a spherical Mercator plane
// where one pixel is 2^(18 - zoom) metres at the equator.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class Projection {
    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;
    private static final double R = 6378137.0;
    static final int DEFAULT_WIDTH = 1080;
    static final int DEFAULT_HEIGHT = 1920;

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /**
     * This stub converts between screen and map with a spherical Mercator formula that uses only
     * the zoom, the centre target and the view size, in both directions, and so ignores rotation
     * and overlook, unlike the Baidu SDK, whose projection follows a rotated or tilted map.
     */
    public Point toScreenLocation(LatLng latLng) {
        MapStatus s = map.getMapStatus();
        int w = map.viewWidth(), h = map.viewHeight();
        double res = resolution(s.zoom);
        double dx = (x(latLng.longitude) - x(s.target.longitude)) / res;
        double dy = (y(latLng.latitude) - y(s.target.latitude)) / res;
        return new Point((int) Math.round(w / 2.0 + dx), (int) Math.round(h / 2.0 - dy));
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus s = map.getMapStatus();
        int w = map.viewWidth(), h = map.viewHeight();
        double res = resolution(s.zoom);
        double mx = x(s.target.longitude) + (point.x - w / 2.0) * res;
        double my = y(s.target.latitude) + (h / 2.0 - point.y) * res;
        return new LatLng(lat(my), lng(mx));
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters / resolution(map.getMapStatus().zoom));
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    static double resolution(float zoom) {
        return Math.pow(2, 18 - zoom);
    }

    static float zoomToFit(LatLngBounds b, int w, int h) {
        if (w <= 0) w = DEFAULT_WIDTH;
        if (h <= 0) h = DEFAULT_HEIGHT;
        double spanX = Math.abs(x(b.northeast.longitude) - x(b.southwest.longitude));
        double spanY = Math.abs(y(b.northeast.latitude) - y(b.southwest.latitude));
        double res = Math.max(spanX / w, spanY / h);
        if (res <= 0) return MAX_ZOOM;
        return clampZoom((float) (18 - Math.log(res) / Math.log(2)));
    }

    private static double x(double lng) {
        return R * Math.toRadians(lng);
    }

    private static double y(double lat) {
        double l = Math.max(-85.0, Math.min(85.0, lat));
        return R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(l) / 2));
    }

    private static double lng(double x) {
        return Math.toDegrees(x / R);
    }

    private static double lat(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2);
    }
}
