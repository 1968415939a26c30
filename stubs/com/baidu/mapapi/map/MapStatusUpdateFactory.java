// Stand-in for the Baidu Map SDK: builds camera changes; bounds are fitted with Mercator maths on the map view's size.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate((cur, w, h) -> status);
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate((cur, w, h) -> new MapStatus.Builder(cur).target(latLng).build());
    }

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new MapStatusUpdate((cur, w, h) -> new MapStatus.Builder(cur).target(latLng).zoom(Projection.clampZoom(zoom)).build());
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate((cur, w, h) -> fit(cur, bounds, w, h, 0));
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
        return new MapStatusUpdate((cur, w, h) -> fit(cur, bounds, width, height, 0));
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        return new MapStatusUpdate((cur, w, h) -> fit(cur, bounds, w - paddingLeft - paddingRight, h - paddingTop - paddingBottom, 0));
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static MapStatusUpdate zoomOut() {
        return zoomBy(-1f);
    }

    public static MapStatusUpdate zoomBy(float amount) {
        return new MapStatusUpdate((cur, w, h) -> new MapStatus.Builder(cur).zoom(Projection.clampZoom(cur.zoom + amount)).build());
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate((cur, w, h) -> new MapStatus.Builder(cur).zoom(Projection.clampZoom(zoom)).build());
    }

    private static MapStatus fit(MapStatus cur, LatLngBounds bounds, int w, int h, int unused) {
        if (bounds == null) return cur;
        return new MapStatus.Builder(cur).target(bounds.getCenter())
                .zoom(Projection.zoomToFit(bounds, w, h)).build();
    }
}
