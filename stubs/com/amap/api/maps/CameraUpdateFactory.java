// Stand-in for the AMap 3D map SDK (com.amap.api.maps.CameraUpdateFactory): camera changes; bounds are fitted with
// Web-Mercator maths for the map's real size.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((c, w, h, d) -> position);
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(latLng, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate changeLatLng(LatLng latLng) {
        return newLatLng(latLng);
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(latLng, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(c.target, c.zoom + amount, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    public static CameraUpdate changeTilt(final float tilt) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(c.target, c.zoom, tilt, c.bearing));
    }

    public static CameraUpdate changeBearing(final float bearing) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(c.target, c.zoom, c.tilt, bearing));
    }

    /** Moves the map by the given screen pixels. */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate((c, w, h, d) -> {
            Projection p = new Projection(c, w, h, d);
            LatLng target = p.fromScreenLocation(new Point(Math.round(w / 2f + xPixel), Math.round(h / 2f + yPixel)));
            return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
        });
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((c, w, h, d) -> fit(bounds, w, h, padding, padding, padding, padding, d));
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate((c, w, h, d) -> fit(bounds, width, height, padding, padding, padding, padding, d));
    }

    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int paddingLeft, final int paddingRight,
                                                   final int paddingTop, final int paddingBottom) {
        return new CameraUpdate((c, w, h, d) -> fit(bounds, w, h, paddingLeft, paddingRight, paddingTop, paddingBottom, d));
    }

    private static CameraPosition fit(LatLngBounds b, int w, int h, int left, int right, int top, int bottom, float density) {
        double x1 = Projection.mercatorX(b.southwest.longitude);
        double x2 = Projection.mercatorX(b.northeast.longitude);
        double y1 = Projection.mercatorY(b.northeast.latitude);
        double y2 = Projection.mercatorY(b.southwest.latitude);
        LatLng center = new LatLng(Projection.latitudeOf((y1 + y2) / 2), Projection.longitudeOf((x1 + x2) / 2));
        double availW = Math.max(1, w - left - right);
        double availH = Math.max(1, h - top - bottom);
        double base = Projection.TILE * density;
        double spanX = (x2 - x1) * base;
        double spanY = (y2 - y1) * base;
        double zoom;
        if (spanX <= 0 && spanY <= 0) {
            zoom = AMap.MAX_ZOOM;
        } else {
            double sx = spanX > 0 ? availW / spanX : Double.MAX_VALUE;
            double sy = spanY > 0 ? availH / spanY : Double.MAX_VALUE;
            zoom = Math.log(Math.min(sx, sy)) / Math.log(2);
        }
        return new CameraPosition(center, (float) zoom, 0, 0);
    }
}
