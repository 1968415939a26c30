// Stand-in for the AMap 3D map SDK (com.amap.api.maps.Projection): screen pixels <-> coordinates with Web-Mercator
// maths for the camera's target, zoom and bearing (tilt is not drawn).
package com.amap.api.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {

    static final double TILE = 256.0;
    private static final double MAX_LAT = 85.0511287798;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldSize;
    private final double cos;
    private final double sin;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.worldSize = TILE * density * Math.pow(2, camera.zoom);
        double r = Math.toRadians(camera.bearing);
        this.cos = Math.cos(r);
        this.sin = Math.sin(r);
    }

    static double mercatorX(double lon) {
        return (lon + 180.0) / 360.0;
    }

    static double mercatorY(double lat) {
        double phi = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }

    static double longitudeOf(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    public PointF toScreenLocationF(LatLng latLng) {
        double dx = (mercatorX(latLng.longitude) - mercatorX(camera.target.longitude));
        if (dx > 0.5) dx -= 1;
        if (dx < -0.5) dx += 1;
        dx *= worldSize;
        double dy = (mercatorY(latLng.latitude) - mercatorY(camera.target.latitude)) * worldSize;
        double sx = dx * cos + dy * sin;
        double sy = -dx * sin + dy * cos;
        return new PointF((float) (width / 2.0 + sx), (float) (height / 2.0 + sy));
    }

    public Point toScreenLocation(LatLng latLng) {
        PointF p = toScreenLocationF(latLng);
        return new Point(Math.round(p.x), Math.round(p.y));
    }

    public LatLng fromScreenLocation(Point point) {
        double sx = point.x - width / 2.0;
        double sy = point.y - height / 2.0;
        double dx = sx * cos - sy * sin;
        double dy = sx * sin + sy * cos;
        double x = mercatorX(camera.target.longitude) + dx / worldSize;
        double y = mercatorY(camera.target.latitude) + dy / worldSize;
        return new LatLng(latitudeOf(Math.max(0, Math.min(1, y))), longitudeOf(x));
    }

    /** Metres on the ground that one screen pixel covers at the camera target. */
    public float toMapLenWithWin(int pixels) {
        return (float) (pixels * metersPerPixel(camera.target.latitude));
    }

    double metersPerPixel(double latitude) {
        return 2 * Math.PI * 6378137.0 * Math.cos(Math.toRadians(latitude)) / worldSize;
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLngBounds bounds = LatLngBounds.builder().include(nearLeft).include(nearRight).include(farLeft).include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
