// Stand-in for the AMap Navi SDK (com.amap.api.navi.AMapNavi): the navigation engine. A route calculation answers
// the straight line through the given start, via and end points with its real great-circle length and a time from a
// plain speed (drive 40, ride 15, walk 5 km/h), posted to the main thread. Locations fed in with setExtraGPSData go
// to the listeners; in cruise (aimless) mode they also add up the driven distance and time reported by
// updateAimlessModeStatistics. There is no turn-by-turn guidance, camera or lane data.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {

    /** Transport types of independentCalculateRoute. */
    public static final int TRANSPORT_DRIVE = 1;
    public static final int TRANSPORT_RIDE = 2;
    public static final int TRANSPORT_WALK = 3;

    private static final double DRIVE_SPEED = 40 / 3.6;
    private static final double RIDE_SPEED = 15 / 3.6;
    private static final double WALK_SPEED = 5 / 3.6;

    private static AMapNavi instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private AMapNaviPath naviPath;
    private boolean multipleRouteNaviMode;
    private boolean useExtraGPSData;
    private AMapCarInfo carInfo;
    private boolean aimless;
    private long aimlessStart;
    private double aimlessDistance;
    private LatLng lastAimlessPoint;

    private AMapNavi(Context context) {
        this.context = context;
    }

    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (context == null) throw new AMapException(AMapException.ERROR_ILLEGAL_VALUE);
        if (instance == null) instance = new AMapNavi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.listeners.clear();
            instance.aimless = false;
            instance = null;
        }
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * The flag is stored but read nowhere in this stub, so it changes neither the number of routes
     * calculated nor which path getNaviPath returns.
     */
    public void setMultipleRouteNaviMode(boolean multiple) {
        multipleRouteNaviMode = multiple;
    }

    /**
     * Kept only so getCarInfo can return it. In the AMap Navi SDK the car info, such as the plate
     * and vehicle type, shapes which roads a drive route may use; this stub's routes never read
     * it.
     */
    public void setCarInfo(AMapCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public AMapCarInfo getCarInfo() {
        return carInfo;
    }

    /**
     * A strategy code for the given preferences: 10 for the default several-routes plan, 0 for one route, and 20 plus
     * one bit per preference (jam 1, no motorway 2, no toll 4, motorway first 8) otherwise. The stand-in's routes do
     * not depend on it.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean prioritiseHighway, boolean multipleRoute) {
        int bits = (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0) | (prioritiseHighway ? 8 : 0);
        if (bits == 0) return multipleRoute ? 10 : 0;
        return 20 + bits;
    }

    // ---- route calculation ----

    public boolean independentCalculateRoute(NaviPoi from, NaviPoi to, List<NaviPoi> ways, int strategy, int transportType,
                                             final AMapNaviIndependentRouteListener listener) {
        final AMapNaviPath path = buildPath(from, to, ways, strategy, speedOf(transportType));
        handler.post(() -> {
            if (listener == null) return;
            if (path == null) {
                listener.onIndependentCalculateFail(new AMapCalcRouteResult(AMapCalcRouteResult.ERROR_POINT,
                        "invalid start or end point", "", new int[0], transportType));
            } else {
                List<AMapNaviPath> routes = new ArrayList<>();
                routes.add(path);
                listener.onIndependentCalculateSuccess(new AMapNaviPathGroup(routes));
            }
        });
        return true;
    }

    public boolean calculateWalkRoute(NaviPoi from, NaviPoi to, TravelStrategy strategy) {
        return calculate(from, to, strategy, TRANSPORT_WALK);
    }

    public boolean calculateRideRoute(NaviPoi from, NaviPoi to, TravelStrategy strategy) {
        return calculate(from, to, strategy, TRANSPORT_RIDE);
    }

    public boolean calculateDriveRoute(NaviPoi from, NaviPoi to, List<NaviPoi> ways, int strategy) {
        return calculate(from, to, ways, strategy, TRANSPORT_DRIVE);
    }

    private boolean calculate(NaviPoi from, NaviPoi to, TravelStrategy strategy, int transport) {
        return calculate(from, to, null, strategy == null ? 0 : strategy.getValue(), transport);
    }

    private boolean calculate(NaviPoi from, NaviPoi to, List<NaviPoi> ways, int strategy, final int transport) {
        final AMapNaviPath path = buildPath(from, to, ways, strategy, speedOf(transport));
        handler.post(() -> {
            if (path == null) {
                AMapCalcRouteResult fail = new AMapCalcRouteResult(AMapCalcRouteResult.ERROR_POINT, "invalid start or end point", "", new int[0], transport);
                for (AMapNaviListener l : listeners) l.onCalculateRouteFailure(fail);
            } else {
                naviPath = path;
                AMapCalcRouteResult ok = new AMapCalcRouteResult(AMapCalcRouteResult.SUCCESS, "", "",
                        new int[]{AMapNaviPathGroup.FIRST_ROUTE_ID}, transport);
                for (AMapNaviListener l : listeners) l.onCalculateRouteSuccess(ok);
            }
        });
        return path != null;
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    /**
     * At most one entry, the path of the last successful calculation under FIRST_ROUTE_ID. In the
     * AMap Navi SDK a multi-route plan fills this map with several routes; here
     * setMultipleRouteNaviMode and the strategy never add more.
     */
    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        HashMap<Integer, AMapNaviPath> map = new HashMap<>();
        if (naviPath != null) map.put(AMapNaviPathGroup.FIRST_ROUTE_ID, naviPath);
        return map;
    }

    /**
     * An empty body in this stub, unlike the AMap Navi SDK, where stopNavi ends the navigation
     * that is running; here no navigation state changes and no listener hears of it.
     */
    public void stopNavi() {
    }

    // ---- outside locations and cruise mode ----

    public void setIsUseExtraGPSData(boolean use) {
        useExtraGPSData = use;
    }

    /** type 1: WGS-84 (moved to GCJ-02 inside China), type 2: GCJ-02. */
    public void setExtraGPSData(int type, Location location) {
        if (!useExtraGPSData || location == null) return;
        LatLng at = new LatLng(location.getLatitude(), location.getLongitude());
        if (type == 1) {
            at = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS).coord(at).convert();
        }
        AMapNaviLocation naviLocation = new AMapNaviLocation();
        naviLocation.setCoord(new NaviLatLng(at.latitude, at.longitude));
        naviLocation.setAccuracy(location.getAccuracy());
        naviLocation.setAltitude(location.getAltitude());
        naviLocation.setBearing(location.getBearing());
        naviLocation.setSpeed(location.getSpeed() * 3.6f);
        naviLocation.setTime(location.getTime());
        for (AMapNaviListener l : listeners) l.onLocationChange(naviLocation);
        if (aimless) {
            if (lastAimlessPoint != null) aimlessDistance += AMapUtils.calculateLineDistance(lastAimlessPoint, at);
            lastAimlessPoint = at;
            AimLessModeStat stat = new AimLessModeStat();
            stat.setAimlessModeDistance((int) Math.round(aimlessDistance));
            stat.setAimlessModeTime((int) ((System.currentTimeMillis() - aimlessStart) / 1000));
            for (AMapNaviListener l : listeners) l.updateAimlessModeStatistics(stat);
        }
    }

    /**
     * The level argument is ignored in this stub, while in the AMap Navi SDK it chooses which
     * cruise-mode alerts are given; here it only starts the distance and time totals, and a second
     * call while cruising keeps the running totals.
     */
    public void startAimlessMode(int level) {
        if (aimless) return;
        aimless = true;
        aimlessStart = System.currentTimeMillis();
        aimlessDistance = 0;
        lastAimlessPoint = null;
    }

    public void stopAimlessMode() {
        aimless = false;
        lastAimlessPoint = null;
    }

    // ---- helpers ----

    private static double speedOf(int transport) {
        switch (transport) {
            case TRANSPORT_RIDE:
                return RIDE_SPEED;
            case TRANSPORT_WALK:
                return WALK_SPEED;
            default:
                return DRIVE_SPEED;
        }
    }

    private static AMapNaviPath buildPath(NaviPoi from, NaviPoi to, List<NaviPoi> ways, int strategy, double speed) {
        if (from == null || to == null || from.getCoordinate() == null || to.getCoordinate() == null) return null;
        List<LatLng> points = new ArrayList<>();
        points.add(from.getCoordinate());
        List<NaviLatLng> wayPoints = new ArrayList<>();
        if (ways != null) {
            for (NaviPoi w : ways) {
                if (w == null || w.getCoordinate() == null) continue;
                points.add(w.getCoordinate());
                wayPoints.add(new NaviLatLng(w.getCoordinate().latitude, w.getCoordinate().longitude));
            }
        }
        points.add(to.getCoordinate());

        List<NaviLatLng> coords = new ArrayList<>();
        List<AMapNaviStep> steps = new ArrayList<>();
        int allLength = 0;
        int allTime = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(i + 1);
            int length = Math.round(AMapUtils.calculateLineDistance(a, b));
            int time = (int) Math.round(length / speed);
            List<NaviLatLng> legCoords = new ArrayList<>();
            legCoords.add(new NaviLatLng(a.latitude, a.longitude));
            legCoords.add(new NaviLatLng(b.latitude, b.longitude));
            AMapNaviLink link = new AMapNaviLink();
            link.setLength(length);
            link.setTime(time);
            link.setCoords(legCoords);
            List<AMapNaviLink> links = new ArrayList<>();
            links.add(link);
            AMapNaviStep step = new AMapNaviStep();
            step.setLength(length);
            step.setTime(time);
            step.setLinks(links);
            step.setCoords(legCoords);
            steps.add(step);
            if (coords.isEmpty()) coords.add(legCoords.get(0));
            coords.add(legCoords.get(1));
            allLength += length;
            allTime += time;
        }
        AMapNaviPath path = new AMapNaviPath();
        path.setPathid(AMapNaviPathGroup.FIRST_ROUTE_ID);
        path.setStrategy(strategy);
        path.setAllLength(allLength);
        path.setAllTime(allTime);
        path.setCoordList(coords);
        path.setSteps(steps);
        path.setStartPoint(coords.get(0));
        path.setEndPoint(coords.get(coords.size() - 1));
        path.setWayPoint(wayPoints);
        return path;
    }
}
