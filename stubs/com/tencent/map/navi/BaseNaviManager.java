// Stand-in for the Tencent navigation SDK: the engine shared by the car, walk and ride managers (not vendor API).
// A route search answers the straight line from start through the way points to the end, with its real great-circle
// length and a time from a plain speed. Navigation follows that line: simulated navigation moves along it at the plain
// speed once a second; real navigation takes fixes from the platform's LocationManager (a Robolectric run sets them)
// and snaps them to the line. Listeners and navigation views get the position, the remaining distance and time,
// way points passed, leaving the line and arrival; prompts go to the app's TencentNaviAdapter and onVoiceBroadcast.
package com.tencent.map.navi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.map.navi.data.AttachedLocation;
import com.tencent.map.navi.data.CalcRouteResult;
import com.tencent.map.navi.data.NaviPoi;
import com.tencent.map.navi.data.NaviTts;
import com.tencent.map.navi.data.NavigationData;
import com.tencent.map.navi.data.RouteData;
import com.tencent.map.navi.data.RouteSegment;
import com.tencent.map.navi.data.ToWayPointInfo;
import com.tencent.map.ui.NaviView;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseNaviManager {
    private static final double EARTH_RADIUS = 6378137.0;
    private static final double ARRIVE_METRES = 20;
    private static final double OFF_ROUTE_METRES = 50;
    private static final long TICK_MS = 1000;

    private final Context context;
    private final double speedKmh;
    private final String verb;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TencentBaseNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final ArrayList<RouteData> routes = new ArrayList<>();
    private TencentNaviAdapter naviAdapter;
    private boolean internalTtsEnabled = true;
    private RouteData current;
    private double[] cumulative;
    private int nextWayPoint;
    private double travelled;
    private boolean navigating;
    private boolean simulating;
    private boolean offRoute;
    private int searchCount;
    private LocationListener locationListener;
    private final Runnable tick = this::simulateStep;

    protected BaseNaviManager(Context context, double speedKmh, String verb) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.speedKmh = speedKmh;
        this.verb = verb;
    }

    // ---- route search ----

    protected void search(NaviPoi from, NaviPoi to, List<NaviPoi> wayPoints, TencentRouteSearchCallback callback) {
        if (from == null || to == null) {
            CalcRouteResult failure = new CalcRouteResult(-1, "start or end missing", null);
            if (callback != null) {
                handler.post(() -> callback.onCalcRouteFailure(failure));
            }
            return;
        }
        // The route is built as straight lines from start through the way points to the end, one
        // segment per leg, whereas the Tencent navigation SDK plans the route along roads.
        ArrayList<LatLng> line = new ArrayList<>();
        line.add(new LatLng(from.getLatitude(), from.getLongitude()));
        if (wayPoints != null) {
            for (NaviPoi p : wayPoints) {
                if (p != null) {
                    line.add(new LatLng(p.getLatitude(), p.getLongitude()));
                }
            }
        }
        line.add(new LatLng(to.getLatitude(), to.getLongitude()));

        ArrayList<RouteSegment> segments = new ArrayList<>();
        ArrayList<ToWayPointInfo> toWayPoints = new ArrayList<>();
        double total = 0;
        for (int i = 1; i < line.size(); i++) {
            double d = distance(line.get(i - 1), line.get(i));
            total += d;
            String dir = compass(bearing(line.get(i - 1), line.get(i)));
            segments.add(new RouteSegment(dir, (int) Math.round(d), "向" + dir + verb + Math.round(d) + "米", "", "", "", 0, null));
            if (i < line.size() - 1) {
                toWayPoints.add(new ToWayPointInfo(line.get(i), (int) Math.round(total), minutes(total)));
            }
        }
        RouteData route = new RouteData("route" + (++searchCount), line, (int) Math.round(total), minutes(total), segments, toWayPoints);
        routes.clear();
        routes.add(route);
        CalcRouteResult result = new CalcRouteResult(0, "", new ArrayList<>(routes));
        if (callback != null) {
            handler.post(() -> callback.onCalcRouteSuccess(result));
        }
    }

    private int minutes(double metres) {
        return (int) Math.round(metres / 1000.0 / speedKmh * 60.0);
    }

    // ---- listeners ----

    protected void addListener(TencentBaseNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    protected void removeListener(TencentBaseNaviListener listener) {
        listeners.remove(listener);
    }

    public void removeAllNaviViews() {
        for (TencentBaseNaviListener l : listeners) {
            if (l instanceof NaviView) {
                listeners.remove(l);
            }
        }
    }

    public void setNaviAdapter(TencentNaviAdapter adapter) {
        this.naviAdapter = adapter;
    }

    public void setInternalTtsEnabled(boolean enabled) {
        this.internalTtsEnabled = enabled;
    }

    public boolean isInternalTtsEnabled() {
        return internalTtsEnabled;
    }

    // ---- navigation ----

    public boolean isNavigating() {
        return navigating;
    }

    public void startNavi(int routeIndex) {
        begin(routeIndex, false);
        startLocation();
    }

    public void startSimulateNavi(int routeIndex) {
        begin(routeIndex, true);
        handler.postDelayed(tick, TICK_MS);
    }

    public void stopNavi() {
        end(true);
    }

    public void stopSimulateNavi() {
        end(true);
    }

    /** Makes the route with this id the one being followed. */
    protected void changeRoute(String routeId) {
        for (RouteData r : routes) {
            if (r.getRouteId() != null && r.getRouteId().equals(routeId)) {
                follow(r);
                for (TencentBaseNaviListener l : listeners) {
                    l.onUpdateCurrentRoute(r);
                }
                return;
            }
        }
    }

    private void begin(int routeIndex, boolean simulate) {
        if (routeIndex < 0 || routeIndex >= routes.size()) {
            throw new IllegalStateException("no planned route " + routeIndex);
        }
        end(false);
        follow(routes.get(routeIndex));
        navigating = true;
        simulating = simulate;
        for (TencentBaseNaviListener l : listeners) {
            l.onStartNavi();
            l.onUpdateCurrentRoute(current);
        }
        speak("全程" + current.getDistance() + "米");
        report(current.getRoutePoints().get(0), 0f, 0f);
    }

    private void follow(RouteData route) {
        current = route;
        List<LatLng> pts = route.getRoutePoints();
        cumulative = new double[pts.size()];
        for (int i = 1; i < pts.size(); i++) {
            cumulative[i] = cumulative[i - 1] + distance(pts.get(i - 1), pts.get(i));
        }
        travelled = 0;
        nextWayPoint = 0;
        offRoute = false;
    }

    private void end(boolean notify) {
        handler.removeCallbacks(tick);
        stopLocation();
        boolean was = navigating;
        navigating = false;
        if (notify && was) {
            for (TencentBaseNaviListener l : listeners) {
                l.onStopNavi();
            }
        }
    }

    private void simulateStep() {
        if (!navigating || !simulating || current == null) {
            return;
        }
        double step = speedKmh / 3.6 * TICK_MS / 1000.0;
        travelled = Math.min(total(), travelled + step);
        LatLng p = pointAt(travelled);
        report(p, (float) bearing(p, pointAt(Math.min(total(), travelled + 1))), (float) (speedKmh / 3.6));
        if (navigating) {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    private double total() {
        return cumulative[cumulative.length - 1];
    }

    private LatLng pointAt(double d) {
        List<LatLng> pts = current.getRoutePoints();
        for (int i = 1; i < pts.size(); i++) {
            if (d <= cumulative[i] || i == pts.size() - 1) {
                double seg = cumulative[i] - cumulative[i - 1];
                double f = seg <= 0 ? 1 : Math.max(0, Math.min(1, (d - cumulative[i - 1]) / seg));
                LatLng a = pts.get(i - 1);
                LatLng b = pts.get(i);
                return new LatLng(a.latitude + (b.latitude - a.latitude) * f, a.longitude + (b.longitude - a.longitude) * f);
            }
        }
        return pts.get(pts.size() - 1);
    }

    /** Sends position, guidance data, way points passed and arrival for a point at 'travelled' along the route. */
    private void report(LatLng position, float direction, float speed) {
        AttachedLocation attached = new AttachedLocation(position.latitude, position.longitude, 0, 0, direction, speed,
                System.currentTimeMillis());
        double left = Math.max(0, total() - travelled);
        int seg = 1;
        while (seg < cumulative.length - 1 && cumulative[seg] <= travelled) {
            seg++;
        }
        int toNext = (int) Math.round(Math.max(0, cumulative[seg] - travelled));
        NavigationData data = new NavigationData((int) Math.round(left), minutes(left), toNext, "", "", "", null, null);
        for (TencentBaseNaviListener l : listeners) {
            l.onUpdateAttachedLocation(attached);
            l.onUpdateNavigationData(data);
        }
        while (nextWayPoint < current.getToWayPointInfos().size() && travelled >= cumulative[nextWayPoint + 1]) {
            int index = nextWayPoint++;
            for (TencentBaseNaviListener l : listeners) {
                l.onPassedWayPoint(index);
            }
        }
        if (left <= (simulating ? 0 : ARRIVE_METRES)) {
            end(false);
            speak("到达目的地");
            for (TencentBaseNaviListener l : listeners) {
                l.onArrivedDestination();
            }
        }
    }

    private void speak(String text) {
        NaviTts tts = new NaviTts(text, 0, null);
        if (naviAdapter != null) {
            naviAdapter.getVoiceBroadState(tts);
        }
        for (TencentBaseNaviListener l : listeners) {
            l.onVoiceBroadcast(tts);
        }
    }

    // ---- real navigation: platform fixes ----

    @SuppressLint("MissingPermission")
    private void startLocation() {
        LocationManager lm = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        locationListener = this::onFix;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (lm.getAllProviders().contains(provider)) {
                    lm.requestLocationUpdates(provider, TICK_MS, 0f, locationListener, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no provider: no fixes, the route stays at its start
            }
        }
    }

    private void stopLocation() {
        if (locationListener != null && context != null) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                lm.removeUpdates(locationListener);
            }
        }
        locationListener = null;
    }

    private void onFix(Location fix) {
        if (!navigating || simulating || current == null || fix == null) {
            return;
        }
        LatLng me = new LatLng(fix.getLatitude(), fix.getLongitude());
        List<LatLng> pts = current.getRoutePoints();
        double best = Double.MAX_VALUE;
        double along = 0;
        LatLng snapped = pts.get(0);
        for (int i = 1; i < pts.size(); i++) {
            LatLng a = pts.get(i - 1);
            LatLng b = pts.get(i);
            double cos = Math.cos(Math.toRadians(a.latitude));
            double bx = (b.longitude - a.longitude) * cos;
            double by = b.latitude - a.latitude;
            double px = (me.longitude - a.longitude) * cos;
            double py = me.latitude - a.latitude;
            double len = bx * bx + by * by;
            double f = len <= 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / len));
            LatLng q = new LatLng(a.latitude + (b.latitude - a.latitude) * f, a.longitude + (b.longitude - a.longitude) * f);
            double d = distance(me, q);
            if (d < best) {
                best = d;
                snapped = q;
                along = cumulative[i - 1] + (cumulative[i] - cumulative[i - 1]) * f;
            }
        }
        boolean off = best > OFF_ROUTE_METRES;
        if (off && !offRoute) {
            for (TencentBaseNaviListener l : listeners) {
                l.onOffRoute();
            }
        }
        offRoute = off;
        travelled = along;
        report(off ? me : snapped, fix.hasBearing() ? fix.getBearing() : 0f, fix.hasSpeed() ? fix.getSpeed() : 0f);
    }

    // ---- maths ----

    static double distance(LatLng a, LatLng b) {
        double la1 = Math.toRadians(a.latitude);
        double la2 = Math.toRadians(b.latitude);
        double dLat = la2 - la1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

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
}
