// Stand-in for the Tencent LBS search SDK: answers are worked out from the request itself, with no server and no
// canned data. A route is the straight line from start through the way points to the end, with its real great-circle
// length and a time from a plain speed (walk 5, bike 15, car 40 km/h, or the car speed given in the request);
// a keyword search has no place data to look in and answers an empty list (status 0, count 0).
// Answers arrive on the main thread, as the vendor's do.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.BicyclingParam;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.lbssearch.object.param.RoutePlanningParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.param.WalkingParam;
import com.tencent.lbssearch.object.result.BicyclingResultObject;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.lbssearch.object.result.RoutePlanningObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.lbssearch.object.result.WalkingResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TencentSearch {
    private static final int HTTP_OK = 200;
    private static final double EARTH_RADIUS = 6378137.0;
    private static final double WALK_KMH = 5;
    private static final double BIKE_KMH = 15;
    private static final double DRIVE_KMH = 40;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String key;
    private boolean debuggable;

    public TencentSearch(Context context) {
        this(context, null, null);
    }

    /**
     * The context and secretKey are dropped and the key is only kept, because no request is signed
     * or sent, unlike the vendor's SDK, which asks its server.
     */
    public TencentSearch(Context context, String key, String secretKey) {
        this.key = key;
    }

    public void setDebuggable(boolean debuggable) {
        // Only stored, and nothing in this stub reads it.
        this.debuggable = debuggable;
    }

    public void search(SearchParam param, HttpResponseListener<? super SearchResultObject> listener) {
        if (param == null) {
            fail(listener, "no search parameter");
            return;
        }
        SearchResultObject result = new SearchResultObject();
        result.status = 0;
        result.message = "query ok";
        result.count = 0;
        result.data = new ArrayList<>();
        succeed(listener, result);
    }

    public void getRoutePlan(WalkingParam param, HttpResponseListener<? super WalkingResultObject> listener) {
        if (invalid(param)) {
            fail(listener, "start or end missing");
            return;
        }
        WalkingResultObject answer = new WalkingResultObject();
        WalkingResultObject.Route route = new WalkingResultObject.Route();
        fill(route, "WALKING", "步行", straightLine(param, Collections.emptyList()), WALK_KMH);
        answer.result.routes.add(route);
        succeed(listener, answer);
    }

    public void getRoutePlan(BicyclingParam param, HttpResponseListener<? super BicyclingResultObject> listener) {
        if (invalid(param)) {
            fail(listener, "start or end missing");
            return;
        }
        BicyclingResultObject answer = new BicyclingResultObject();
        BicyclingResultObject.Route route = new BicyclingResultObject.Route();
        fill(route, "BICYCLING", "骑行", straightLine(param, Collections.emptyList()), BIKE_KMH);
        answer.result.routes.add(route);
        succeed(listener, answer);
    }

    public void getRoutePlan(DrivingParam param, HttpResponseListener<? super DrivingResultObject> listener) {
        if (invalid(param)) {
            fail(listener, "start or end missing");
            return;
        }
        DrivingResultObject answer = new DrivingResultObject();
        DrivingResultObject.Route route = new DrivingResultObject.Route();
        // A request speed of zero or below falls back to 40 km/h, and heading, accuracy, policy
        // and preferences are never read.
        double kmh = param.getSpeed() > 0 ? param.getSpeed() : DRIVE_KMH;
        fill(route, "DRIVING", "行驶", straightLine(param, param.getWayPoints()), kmh);
        route.waypoints = new ArrayList<>(param.getWayPoints());
        answer.result.routes.add(route);
        succeed(listener, answer);
    }

    private static boolean invalid(RoutePlanningParam param) {
        return param == null || param.getFrom() == null || param.getTo() == null;
    }

    private static List<LatLng> straightLine(RoutePlanningParam param, List<LatLng> wayPoints) {
        List<LatLng> line = new ArrayList<>();
        line.add(param.getFrom());
        line.addAll(wayPoints);
        line.add(param.getTo());
        return line;
    }

    private static void fill(RoutePlanningObject.Route route, String mode, String verb, List<LatLng> line, double kmh) {
        route.mode = mode;
        route.polyline = line;
        route.steps = new ArrayList<>();
        double total = 0;
        for (int i = 1; i < line.size(); i++) {
            LatLng a = line.get(i - 1);
            LatLng b = line.get(i);
            double d = distance(a, b);
            total += d;
            RoutePlanningObject.Step step = new RoutePlanningObject.Step();
            step.dir_desc = compass(bearing(a, b));
            step.distance = (float) d;
            step.road_name = "";
            // Each straight segment becomes one step with an instruction built here, so a 120 m
            // walk due east reads 向东步行120米, where the vendor's steps follow roads.
            step.instruction = "向" + step.dir_desc + verb + Math.round(d) + "米";
            step.polyline_idx.add(i - 1);
            step.polyline_idx.add(i);
            route.steps.add(step);
        }
        route.distance = (float) total;
        // Minutes come from the plain speed, so 3000 m by bike at 15 km/h gives 3 / 15 h, which is
        // 12 min, rather than a time from the vendor's server.
        route.duration = (float) (total / 1000.0 / kmh * 60.0);
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(LatLng a, LatLng b) {
        double la1 = Math.toRadians(a.latitude);
        double la2 = Math.toRadians(b.latitude);
        double dLat = la2 - la1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Initial bearing from a to b, degrees clockwise from north. */
    static double bearing(LatLng a, LatLng b) {
        double la1 = Math.toRadians(a.latitude);
        double la2 = Math.toRadians(b.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double y = Math.sin(dLng) * Math.cos(la2);
        double x = Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    private static String compass(double bearing) {
        String[] names = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        return names[(int) Math.round(bearing / 45.0) % 8];
    }

    private <T> void succeed(HttpResponseListener<? super T> listener, T answer) {
        if (listener != null) {
            handler.post(() -> listener.onSuccess(HTTP_OK, answer));
        }
    }

    private void fail(HttpResponseListener<?> listener, String message) {
        if (listener != null) {
            handler.post(() -> listener.onFailure(-1, message, new IllegalArgumentException(message)));
        }
    }
}
