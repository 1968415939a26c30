// Stand-in for the AMap 3D map SDK (com.amap.api.maps.AMap): the map controller of a MapView. It keeps the markers,
// polylines, circles and mass-point overlays, the camera (moveCamera/animateCamera really change it and fire the
// camera listener), map type, traffic flag, my-location state (fed by the platform LocationManager or an app
// LocationSource; platform fixes are moved to GCJ-02), UI settings and listeners. Nothing is fetched or rendered by a map engine.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NIGHT = 3;
    public static final int MAP_TYPE_NAVI = 4;
    public static final int MAP_TYPE_BUS = 5;

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    final List<Marker> markers = new CopyOnWriteArrayList<>();
    final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    final List<Circle> circles = new CopyOnWriteArrayList<>();
    final List<MultiPointOverlay> multiPointOverlays = new CopyOnWriteArrayList<>();
    private final Runnable redraw = this::redraw;

    /** Tiananmen at city zoom: where the SDK's camera starts. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private float minZoom = MIN_ZOOM;
    private float maxZoom = MAX_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean indoorMapShown;
    private boolean buildingsShown = true;
    private boolean mapTextShown = true;
    private boolean touchPoiEnabled = true;
    private final UiSettings uiSettings = new UiSettings();

    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private Location myLocation;
    private boolean centeredOnLocation;
    private LocationSource locationSource;
    private LocationListener platformListener;

    boolean loaded;

    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnPOIClickListener poiClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMapTouchListener mapTouchListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMultiPointClickListener multiPointClickListener;

    AMap(MapView view) {
        this.view = view;
    }

    // ---- overlays ----

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, redraw);
        markers.add(marker);
        redraw();
        return marker;
    }

    public final ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> result = new ArrayList<>();
        if (options == null) return result;
        com.amap.api.maps.model.LatLngBounds.Builder builder = com.amap.api.maps.model.LatLngBounds.builder();
        for (MarkerOptions o : options) {
            result.add(addMarker(o));
            builder.include(o.getPosition());
        }
        if (moveToCenter && !result.isEmpty()) moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
        return result;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines, redraw);
        polylines.add(polyline);
        redraw();
        return polyline;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles, redraw);
        circles.add(circle);
        redraw();
        return circle;
    }

    public final MultiPointOverlay addMultiPointOverlay(MultiPointOverlayOptions options) {
        MultiPointOverlay overlay = new MultiPointOverlay(options, multiPointOverlays, redraw);
        multiPointOverlays.add(overlay);
        redraw();
        return overlay;
    }

    /** Markers whose position is on screen now. */
    public final List<Marker> getMapScreenMarkers() {
        List<Marker> result = new ArrayList<>();
        Projection p = getProjection();
        int w = widthPx();
        int h = heightPx();
        for (Marker m : markers) {
            if (m.getPosition() == null) continue;
            android.graphics.Point s = p.toScreenLocation(m.getPosition());
            if (s.x >= 0 && s.y >= 0 && s.x <= w && s.y <= h) result.add(m);
        }
        return result;
    }

    public final void clear() {
        clear(false);
    }

    public final void clear(boolean isKeepMyLocationOverlay) {
        for (Marker m : new ArrayList<>(markers)) m.remove();
        for (Polyline l : new ArrayList<>(polylines)) l.remove();
        for (Circle c : new ArrayList<>(circles)) c.remove();
        for (MultiPointOverlay o : new ArrayList<>(multiPointOverlays)) o.remove();
        if (!isKeepMyLocationOverlay) myLocation = null;
        redraw();
    }

    // ---- camera ----

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        if (update == null) return;
        CameraPosition next = update.change.apply(camera, widthPx(), heightPx(), density());
        setCamera(next);
    }

    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The camera jumps at once and onFinish runs before this returns, so onCancel is never called.
     * The SDK animates the camera over time, calls onFinish when the animation ends, and calls
     * onCancel if it is interrupted.
     */
    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    /**
     * durationMs is ignored in this stub; the SDK uses it as the length of the animation.
     */
    public final void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    /**
     * Empty in this stub, because every camera change is already complete when moveCamera returns;
     * the SDK stops an animation that is still running.
     */
    public final void stopAnimation() {
    }

    private void setCamera(CameraPosition next) {
        if (next == null) return;
        LatLng target = next.target != null ? next.target : camera.target;
        float zoom = Float.isNaN(next.zoom) ? camera.zoom : Math.max(minZoom, Math.min(maxZoom, next.zoom));
        float tilt = Math.max(0f, Math.min(60f, next.tilt));
        float bearing = ((next.bearing % 360f) + 360f) % 360f;
        camera = new CameraPosition(target, zoom, tilt, bearing);
        redraw();
        // The listener gets exactly one onCameraChange and then one onCameraChangeFinish for each
        // change, synchronously on the calling thread. The SDK calls onCameraChange again and
        // again while the camera moves during a gesture or animation.
        OnCameraChangeListener l = cameraChangeListener;
        if (l != null) {
            l.onCameraChange(camera);
            l.onCameraChangeFinish(camera);
        }
    }

    public final Projection getProjection() {
        return new Projection(camera, widthPx(), heightPx(), density());
    }

    public final float getMaxZoomLevel() {
        return maxZoom;
    }

    public final float getMinZoomLevel() {
        return minZoom;
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public void setMinZoomLevel(float zoom) {
        minZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Metres per screen pixel at the camera target. */
    public final float getScalePerPixel() {
        return getProjection().toMapLenWithWin(1);
    }

    // ---- map state ----

    public final void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public final int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
        redraw();
    }

    public final boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /**
     * This setter and the next two only store a flag, and no redraw is posted. Only the indoor
     * flag is read back, through isIndoorMapShown. The SDK actually shows or hides indoor plans,
     * 3D buildings and map labels.
     */
    public void showIndoorMap(boolean enabled) {
        indoorMapShown = enabled;
    }

    public boolean isIndoorMapShown() {
        return indoorMapShown;
    }

    public void showBuildings(boolean enabled) {
        buildingsShown = enabled;
    }

    public void showMapText(boolean enabled) {
        mapTextShown = enabled;
    }

    public void setTouchPoiEnable(boolean enabled) {
        touchPoiEnabled = enabled;
    }

    public boolean isTouchPoiEnable() {
        return touchPoiEnabled;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public void reloadMap() {
        redraw();
    }

    // ---- my location ----

    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (enabled) {
            centeredOnLocation = false;
            startLocating();
        } else {
            stopLocating();
        }
        redraw();
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationStyle(MyLocationStyle style) {
        if (style != null) myLocationStyle = style;
        redraw();
    }

    public final MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationType(int type) {
        myLocationStyle.myLocationType(type);
    }

    public final Location getMyLocation() {
        return myLocation;
    }

    public final void setLocationSource(LocationSource source) {
        boolean wasLocating = myLocationEnabled;
        if (wasLocating) stopLocating();
        locationSource = source;
        if (wasLocating) startLocating();
    }

    private void startLocating() {
        if (locationSource != null) {
            locationSource.activate(this::onLocation);
            return;
        }
        Context context = view == null ? null : view.getContext();
        if (context == null) return;
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return;
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.FUSED_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (RuntimeException ignore) {
                // no permission or no such provider
            }
        }
        if (best != null) onLocation(toGcj02(best));
        platformListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                onLocation(toGcj02(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                lm.requestLocationUpdates(provider, Math.max(0, myLocationStyle.getInterval()), 0f, platformListener, Looper.getMainLooper());
            } catch (RuntimeException ignore) {
                // no permission or no such provider
            }
        }
    }

    /** Platform fixes are WGS-84; the map's coordinates are GCJ-02 (as the SDK's own location layer gives). */
    private static Location toGcj02(Location wgs) {
        Location l = new Location(wgs);
        LatLng gcj = CoordinateConverter.wgs84ToGcj02(new LatLng(wgs.getLatitude(), wgs.getLongitude()));
        l.setLatitude(gcj.latitude);
        l.setLongitude(gcj.longitude);
        return l;
    }

    private void stopLocating() {
        if (locationSource != null) {
            locationSource.deactivate();
        }
        if (platformListener != null && view != null) {
            LocationManager lm = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
            try {
                if (lm != null) lm.removeUpdates(platformListener);
            } catch (RuntimeException ignore) {
            }
        }
        platformListener = null;
    }

    private void onLocation(Location location) {
        if (location == null || !myLocationEnabled) return;
        myLocation = location;
        int type = myLocationStyle.getMyLocationType();
        boolean follow = type == MyLocationStyle.LOCATION_TYPE_FOLLOW || type == MyLocationStyle.LOCATION_TYPE_MAP_ROTATE
                || type == MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE;
        if (follow || (type == MyLocationStyle.LOCATION_TYPE_LOCATE && !centeredOnLocation)) {
            centeredOnLocation = true;
            float bearing = type == MyLocationStyle.LOCATION_TYPE_MAP_ROTATE && location.hasBearing() ? location.getBearing() : camera.bearing;
            setCamera(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom, camera.tilt, bearing));
        } else {
            redraw();
        }
        if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(location);
    }

    // ---- screenshot ----

    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        if (listener == null) return;
        // The image is the MapView's own drawing, or plain light grey while the view has no size,
        // built on the main thread and given to both callbacks, the second with status 1. The SDK
        // gives a rendered picture of the map itself.
        mainHandler.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, widthPx()), Math.max(1, heightPx()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                view.draw(canvas);
            } else {
                canvas.drawColor(Color.LTGRAY);
            }
            listener.onMapScreenShot(bitmap);
            listener.onMapScreenShot(bitmap, 1);
        });
    }

    // ---- listeners ----

    public final void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    public final void setOnMapLongClickListener(OnMapLongClickListener l) {
        mapLongClickListener = l;
    }

    /**
     * This stub stores the listener but never calls it, because it has no POIs; the SDK calls it
     * when a labelled place on the map is tapped.
     */
    public final void setOnPOIClickListener(OnPOIClickListener l) {
        poiClickListener = l;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener l) {
        cameraChangeListener = l;
    }

    /** Fired once the map view is on screen; a listener set after that is told at once (posted). */
    public final void setOnMapLoadedListener(OnMapLoadedListener l) {
        mapLoadedListener = l;
        if (loaded && l != null) mainHandler.post(() -> {
            if (mapLoadedListener == l) l.onMapLoaded();
        });
    }

    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener l) {
        myLocationChangeListener = l;
    }

    public final void setOnMapTouchListener(OnMapTouchListener l) {
        mapTouchListener = l;
    }

    /**
     * This stub stores the listener but never calls it; the SDK calls it when a marker's info
     * window is tapped.
     */
    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
        infoWindowClickListener = l;
    }

    public final void setOnMultiPointClickListener(OnMultiPointClickListener l) {
        multiPointClickListener = l;
    }

    // ---- called by MapView ----

    void fireMapLoaded() {
        if (loaded) return;
        loaded = true;
        if (mapLoadedListener != null) mapLoadedListener.onMapLoaded();
    }

    void fireTouch(MotionEvent event) {
        if (mapTouchListener != null) mapTouchListener.onTouch(event);
    }

    /** A tap at screen pixels x, y: the topmost marker, then a mass point, then the map itself. */
    void fireTap(float x, float y) {
        Projection p = getProjection();
        float slop = 24 * density();
        List<Marker> sorted = new ArrayList<>(markers);
        java.util.Collections.sort(sorted, (a, b) -> Float.compare(b.getZIndex(), a.getZIndex()));
        for (Marker m : sorted) {
            if (!m.isVisible() || m.getPosition() == null) continue;
            android.graphics.PointF s = p.toScreenLocationF(m.getPosition());
            float w = m.getIcon() == null ? slop : m.getIcon().getWidth();
            float h = m.getIcon() == null ? slop : m.getIcon().getHeight();
            float left = s.x - w * (m.getIcon() == null ? 0.5f : m.getAnchorU());
            float top = s.y - h * (m.getIcon() == null ? 0.5f : m.getAnchorV());
            if (x >= left && x <= left + w && y >= top && y <= top + h) {
                boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(m);
                if (!handled) m.showInfoWindow();
                return;
            }
        }
        if (multiPointClickListener != null) {
            for (MultiPointOverlay o : multiPointOverlays) {
                if (!o.isEnable()) continue;
                for (MultiPointItem item : o.getItems()) {
                    if (item.getLatLng() == null) continue;
                    android.graphics.PointF s = p.toScreenLocationF(item.getLatLng());
                    if (Math.abs(s.x - x) <= slop && Math.abs(s.y - y) <= slop) {
                        multiPointClickListener.onPointClick(item);
                        return;
                    }
                }
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(p.fromScreenLocation(new android.graphics.Point(Math.round(x), Math.round(y))));
        }
    }

    void fireLongPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new android.graphics.Point(Math.round(x), Math.round(y))));
        }
    }

    /** A drag of the map by the given pixels. */
    void fireScroll(float dx, float dy) {
        if (!uiSettings.isScrollGesturesEnabled()) return;
        moveCamera(CameraUpdateFactory.scrollBy(dx, dy));
    }

    void destroy() {
        stopLocating();
        myLocationEnabled = false;
        mapLoadedListener = null;
        cameraChangeListener = null;
    }

    private void redraw() {
        if (view != null) view.postInvalidate();
    }

    int widthPx() {
        if (view != null && view.getWidth() > 0) return view.getWidth();
        return metrics().widthPixels;
    }

    int heightPx() {
        if (view != null && view.getHeight() > 0) return view.getHeight();
        return metrics().heightPixels;
    }

    float density() {
        return metrics().density;
    }

    private DisplayMetrics metrics() {
        if (view != null) return view.getResources().getDisplayMetrics();
        return android.content.res.Resources.getSystem().getDisplayMetrics();
    }

    // ---- listener interfaces ----

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMultiPointClickListener {
        boolean onPointClick(MultiPointItem item);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
