// Stand-in for the AMap Search SDK (com.amap.api.services.route.RouteSearch): answers route queries from the request
// alone. A walk, ride or drive route is the straight line between the given points (through the drive query's
// passed-by points), with its real great-circle length and a duration from a plain speed (5, 15, 40 km/h). There is no
// transit data, so a bus query answers no path. Asynchronous answers are posted to the main thread with code 1000.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {

    /**
     * The value of every mode constant matches the SDK's, but the calculate methods here never
     * read a query's mode, the drive query's avoid areas and avoid road, or the bus query's city
     * and night flag; only the points shape the answer, whereas the SDK honours these options.
     */
    public static final int BUS_DEFAULT = 0;
    public static final int DRIVING_SINGLE_DEFAULT = 0;
    public static final int DrivingDefault = 0;
    public static final int WALK_DEFAULT = 0;
    public static final int RIDING_DEFAULT = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
        if (context == null) throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    // ---- walk ----

    public WalkRouteResult calculateWalkRoute(WalkRouteQuery query) throws AMapException {
        FromAndTo ft = check(query == null ? null : query.getFromAndTo());
        WalkPath path = new WalkPath();
        List<WalkStep> steps = new ArrayList<>();
        for (LatLonPoint[] leg : legs(ft, null)) {
            float d = RouteMaths.distance(leg[0], leg[1]);
            String o = RouteMaths.orientation(leg[0], leg[1]);
            steps.add(new WalkStep(RouteMaths.instruction(o, "步行", d), o, d, RouteMaths.duration(d, RouteMaths.WALK_SPEED), line(leg)));
        }
        path.setSteps(steps);
        fill(path, ft, null, RouteMaths.WALK_SPEED);
        List<WalkPath> paths = new ArrayList<>();
        paths.add(path);
        return new WalkRouteResult(ft.getFrom(), ft.getTo(), paths, query);
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        // The SDK runs the request on a worker thread; here the whole calculation runs on the main
        // thread when the posted task runs, and the listener is read at that moment, not when this
        // method is called.
        post(() -> {
            try {
                WalkRouteResult r = calculateWalkRoute(query);
                if (listener != null) listener.onWalkRouteSearched(r, AMapException.CODE_AMAP_SUCCESS);
            } catch (AMapException e) {
                if (listener != null) listener.onWalkRouteSearched(null, e.getErrorCode());
            }
        });
    }

    // ---- ride ----

    public RideRouteResult calculateRideRoute(RideRouteQuery query) throws AMapException {
        FromAndTo ft = check(query == null ? null : query.getFromAndTo());
        RidePath path = new RidePath();
        List<RideStep> steps = new ArrayList<>();
        for (LatLonPoint[] leg : legs(ft, null)) {
            float d = RouteMaths.distance(leg[0], leg[1]);
            String o = RouteMaths.orientation(leg[0], leg[1]);
            steps.add(new RideStep(RouteMaths.instruction(o, "骑行", d), o, d, RouteMaths.duration(d, RouteMaths.RIDE_SPEED), line(leg)));
        }
        path.setSteps(steps);
        fill(path, ft, null, RouteMaths.RIDE_SPEED);
        List<RidePath> paths = new ArrayList<>();
        paths.add(path);
        return new RideRouteResult(ft.getFrom(), ft.getTo(), paths, query);
    }

    public void calculateRideRouteAsyn(final RideRouteQuery query) {
        post(() -> {
            try {
                RideRouteResult r = calculateRideRoute(query);
                if (listener != null) listener.onRideRouteSearched(r, AMapException.CODE_AMAP_SUCCESS);
            } catch (AMapException e) {
                if (listener != null) listener.onRideRouteSearched(null, e.getErrorCode());
            }
        });
    }

    // ---- drive ----

    public DriveRouteResult calculateDriveRoute(DriveRouteQuery query) throws AMapException {
        FromAndTo ft = check(query == null ? null : query.getFromAndTo());
        DrivePath path = new DrivePath();
        List<DriveStep> steps = new ArrayList<>();
        for (LatLonPoint[] leg : legs(ft, query.getPassedByPoints())) {
            float d = RouteMaths.distance(leg[0], leg[1]);
            String o = RouteMaths.orientation(leg[0], leg[1]);
            steps.add(new DriveStep(RouteMaths.instruction(o, "行驶", d), o, d, RouteMaths.duration(d, RouteMaths.DRIVE_SPEED), line(leg)));
        }
        path.setSteps(steps);
        fill(path, ft, query.getPassedByPoints(), RouteMaths.DRIVE_SPEED);
        List<DrivePath> paths = new ArrayList<>();
        paths.add(path);
        return new DriveRouteResult(ft.getFrom(), ft.getTo(), paths, query);
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        post(() -> {
            try {
                DriveRouteResult r = calculateDriveRoute(query);
                if (listener != null) listener.onDriveRouteSearched(r, AMapException.CODE_AMAP_SUCCESS);
            } catch (AMapException e) {
                if (listener != null) listener.onDriveRouteSearched(null, e.getErrorCode());
            }
        });
    }

    // ---- bus (no transit data: no path) ----

    public BusRouteResult calculateBusRoute(BusRouteQuery query) throws AMapException {
        FromAndTo ft = check(query == null ? null : query.getFromAndTo());
        return new BusRouteResult(ft.getFrom(), ft.getTo(), new ArrayList<BusPath>(), query);
    }

    public void calculateBusRouteAsyn(final BusRouteQuery query) {
        post(() -> {
            try {
                BusRouteResult r = calculateBusRoute(query);
                if (listener != null) listener.onBusRouteSearched(r, AMapException.CODE_AMAP_SUCCESS);
            } catch (AMapException e) {
                if (listener != null) listener.onBusRouteSearched(null, e.getErrorCode());
            }
        });
    }

    // ---- helpers ----

    private void post(Runnable r) {
        handler.post(r);
    }

    private static FromAndTo check(FromAndTo ft) throws AMapException {
        if (ft == null || ft.getFrom() == null || ft.getTo() == null) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
        }
        return ft;
    }

    private static List<LatLonPoint[]> legs(FromAndTo ft, List<LatLonPoint> via) {
        List<LatLonPoint> all = new ArrayList<>();
        all.add(ft.getFrom());
        if (via != null) for (LatLonPoint p : via) if (p != null) all.add(p);
        all.add(ft.getTo());
        List<LatLonPoint[]> legs = new ArrayList<>();
        for (int i = 0; i + 1 < all.size(); i++) legs.add(new LatLonPoint[]{all.get(i), all.get(i + 1)});
        return legs;
    }

    private static List<LatLonPoint> line(LatLonPoint[] leg) {
        List<LatLonPoint> l = new ArrayList<>();
        l.add(leg[0].copy());
        l.add(leg[1].copy());
        return l;
    }

    private static void fill(Path path, FromAndTo ft, List<LatLonPoint> via, double speed) {
        float total = 0;
        List<LatLonPoint> polyline = new ArrayList<>();
        for (LatLonPoint[] leg : legs(ft, via)) {
            total += RouteMaths.distance(leg[0], leg[1]);
            if (polyline.isEmpty()) polyline.add(leg[0].copy());
            polyline.add(leg[1].copy());
        }
        path.setDistance(total);
        path.setDuration(RouteMaths.duration(total, speed));
        path.setPolyline(polyline);
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo implements Parcelable, Cloneable {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }

        @Override
        public FromAndTo clone() {
            return new FromAndTo(from, to);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(from, flags);
            dest.writeParcelable(to, flags);
        }

        public static final Creator<FromAndTo> CREATOR = new Creator<FromAndTo>() {
            @Override
            public FromAndTo createFromParcel(Parcel in) {
                LatLonPoint f = in.readParcelable(LatLonPoint.class.getClassLoader());
                return new FromAndTo(f, in.readParcelable(LatLonPoint.class.getClassLoader()));
            }

            @Override
            public FromAndTo[] newArray(int size) {
                return new FromAndTo[size];
            }
        };
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this(fromAndTo, WALK_DEFAULT);
        }

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }
    }

    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this(fromAndTo, RIDING_DEFAULT);
        }

        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final List<List<LatLonPoint>> avoidpolygons;
        private final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidpolygons = avoidpolygons;
            this.avoidRoad = avoidRoad;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }

        public List<List<LatLonPoint>> getAvoidpolygons() {
            return avoidpolygons;
        }

        public String getAvoidRoad() {
            return avoidRoad;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final String city;
        private final int nightFlag;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public String getCity() {
            return city;
        }

        public int getNightFlag() {
            return nightFlag;
        }
    }
}
