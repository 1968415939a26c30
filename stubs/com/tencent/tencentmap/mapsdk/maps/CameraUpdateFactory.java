// Stand-in for the Tencent vector map SDK: builds camera changes (centre, zoom, bounds, rotation) with real map maths.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(position.target, MapMath.clampZoom(position.zoom),
                position.tilt, position.bearing));
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(target, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(target, MapMath.clampZoom(zoom), c.tilt, c.bearing));
    }

    /** Centres the box and takes the largest zoom that shows all of it inside the padding (pixels). */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((c, w, h, d) -> {
            LatLng centre = new LatLng(MapMath.lat((MapMath.y(bounds.southwest.latitude) + MapMath.y(bounds.northeast.latitude)) / 2),
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            float zoom = MapMath.zoomToFit(bounds.southwest, bounds.northeast, w, h, padding, d);
            return new CameraPosition(centre, zoom, c.tilt, c.bearing);
        });
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(c.target, MapMath.clampZoom(zoom), c.tilt, c.bearing));
    }

    public static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(c.target, MapMath.clampZoom(c.zoom + amount), c.tilt, c.bearing));
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    /** Turns the map to the bearing (degrees, kept in 0..360) and tilts it to the skew (0..45 degrees). */
    public static CameraUpdate rotateTo(float rotate, float skew) {
        return new CameraUpdate((c, w, h, d) -> {
            float bearing = rotate % 360f;
            if (bearing < 0) {
                bearing += 360f;
            }
            return new CameraPosition(c.target, c.zoom, Math.max(0f, Math.min(45f, skew)), bearing);
        });
    }
}
