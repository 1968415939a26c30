// Stand-in for the AMap 3D map SDK (com.amap.api.maps.AMapUtils): great-circle distance and spherical area, real maths.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {

    private static final double EARTH_RADIUS = 6378137.0;

    /** Great-circle (haversine) distance in metres between two points; 0 (after logging) for a missing point, as the SDK. */
    public static float calculateLineDistance(LatLng start, LatLng end) {
        if (start == null || end == null) {
            new AMapException(AMapException.ERROR_ILLEGAL_VALUE).printStackTrace();
            return 0f;
        }
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(end.longitude - start.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (float) (EARTH_RADIUS * c);
    }

    /** Area in square metres of the rectangle with the two given opposite corners, on the sphere. */
    public static float calculateArea(LatLng leftTop, LatLng rightBottom) {
        if (leftTop == null || rightBottom == null) {
            new AMapException(AMapException.ERROR_ILLEGAL_VALUE).printStackTrace();
            return 0f;
        }
        double lat1 = Math.toRadians(leftTop.latitude);
        double lat2 = Math.toRadians(rightBottom.latitude);
        double dLon = Math.toRadians(Math.abs(rightBottom.longitude - leftTop.longitude));
        return (float) Math.abs(EARTH_RADIUS * EARTH_RADIUS * dLon * (Math.sin(lat1) - Math.sin(lat2)));
    }
}
