// Stand-in helper for the AMap Search SDK route answers: great-circle distance, compass orientation and plain-speed
// durations of the straight line between the asked points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

final class RouteMaths {

    /** Plain speeds in metres per second. */
    static final double WALK_SPEED = 5.0 / 3.6;
    static final double RIDE_SPEED = 15.0 / 3.6;
    static final double DRIVE_SPEED = 40.0 / 3.6;

    private static final String[] ORIENTATIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    private RouteMaths() {
    }

    static float distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (6378137.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)));
    }

    /** Initial bearing from a to b, as one of the eight compass words. */
    static String orientation(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
        return ORIENTATIONS[(int) Math.round(bearing / 45) % 8];
    }

    static long duration(float distance, double speed) {
        return Math.round(distance / speed);
    }

    /** "向<orientation><verb><n>米". */
    static String instruction(String orientation, String verb, float distance) {
        return "向" + orientation + verb + Math.round(distance) + "米";
    }
}
