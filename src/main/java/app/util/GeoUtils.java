/*
 * Great-circle helpers on degree coordinates: the initial compass bearing from one point to
 * another, and the haversine distance in metres. The two methods take arguments in different
 * orders, latitude first for bearing and longitude first for distance.
 */
package app.util;

public class GeoUtils {
    // Expects coordinates in degrees
    public static double bearing(double latitudeFrom, double longitudeFrom, double latitudeTo, double longitudeTo){
        double longitudeDifference = Math.toRadians(longitudeTo - longitudeFrom);
        latitudeFrom = Math.toRadians(latitudeFrom);
        latitudeTo = Math.toRadians(latitudeTo);

        double y = Math.sin(longitudeDifference) * Math.cos(latitudeTo);
        double x = Math.cos(latitudeFrom) * Math.sin(latitudeTo) - Math.sin(latitudeFrom)
                * Math.cos(latitudeTo) * Math.cos(longitudeDifference);

        double bearing = Math.toDegrees(Math.atan2(y, x));

        // atan2 gives values from -180 to 180. Adding 360 moves negatives into 0 to 360, so a
        // due-west result of -90 becomes 270.
        if (bearing < 0) {
            bearing = bearing + 360;
        }
        return bearing;
    }

    public static double distance(double longitude, double latitude, double longitude2, double latitude2) {
        double R = 6378137; // Radius of the earth
        // 哈弗辛公式
        double latDistance = Math.PI * (latitude - latitude2) / 180;
        double lonDistance = Math.PI * (longitude - longitude2) / 180;
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(latitude * Math.PI / 180) * Math.cos(latitude2 * Math.PI / 180)
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        // c is the central angle in radians. A 1-degree latitude gap on one meridian gives c ≈
        // 0.017453, or about 111,319 m.
        double c = 2 * Math.asin(Math.sqrt(a));
        double distance = (R * c);//单位是米
        return distance;
    }
}
