// Stand-in for the Tencent vector map SDK: Web-Mercator maths shared by the camera and the plain map view (not SDK API).
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

final class MapMath {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;
    private static final double MAX_LAT = 85.05112878;

    private MapMath() {
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Width in pixels of the whole world at this zoom (256-dp tiles). */
    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    /** Longitude to a 0..1 world fraction. */
    static double x(double lng) {
        return (lng + 180.0) / 360.0;
    }

    /** Latitude to a 0..1 world fraction (Mercator, north at 0). */
    static double y(double lat) {
        double l = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + l / 2)) / (2 * Math.PI);
    }

    static double lng(double x) {
        return x * 360.0 - 180.0;
    }

    static double lat(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
    }

    /** Screen point of a place for a camera on a view of w x h pixels (bearing and tilt are not drawn). */
    static float[] toScreen(LatLng p, CameraPosition cam, int w, int h, float density) {
        double size = worldSize(cam.zoom, density);
        double dx = (x(p.longitude) - x(cam.target.longitude)) * size;
        double dy = (y(p.latitude) - y(cam.target.latitude)) * size;
        return new float[]{(float) (w / 2.0 + dx), (float) (h / 2.0 + dy)};
    }

    /** Place under a screen point. */
    static LatLng fromScreen(float sx, float sy, CameraPosition cam, int w, int h, float density) {
        double size = worldSize(cam.zoom, density);
        double x = x(cam.target.longitude) + (sx - w / 2.0) / size;
        double y = y(cam.target.latitude) + (sy - h / 2.0) / size;
        return new LatLng(lat(y), lng(x));
    }

    /** Largest zoom at which the box fits into w x h pixels less the padding on each side. */
    static float zoomToFit(LatLng sw, LatLng ne, int w, int h, int padding, float density) {
        double spanX = Math.abs(x(ne.longitude) - x(sw.longitude));
        double spanY = Math.abs(y(sw.latitude) - y(ne.latitude));
        double availW = Math.max(1, w - 2.0 * padding);
        double availH = Math.max(1, h - 2.0 * padding);
        double zx = spanX <= 0 ? MAX_ZOOM : Math.log(availW / (256.0 * density * spanX)) / Math.log(2);
        double zy = spanY <= 0 ? MAX_ZOOM : Math.log(availH / (256.0 * density * spanY)) / Math.log(2);
        return clampZoom((float) Math.min(zx, zy));
    }
}
