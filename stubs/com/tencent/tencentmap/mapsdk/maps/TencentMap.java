// Stand-in for the Tencent vector map SDK: the map of a plain MapView. It keeps markers, lines, camera, map type,
// traffic and indoor flags, "my location" (from an app LocationSource or the platform LocationManager) and listeners,
// and fires them where the app's own calls (camera moves, location) or taps on the view trigger them.
package com.tencent.tencentmap.mapsdk.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.map.sdk.comps.offlinemap.OfflineMapComponent;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlays, camera and flags are plain fields changed on the caller's thread. A main-looper
 * Handler delivers the deferred events: the one-time map-loaded callbacks, onCameraChangeFinished
 * after camera changes (a burst of changes before the handler runs gives one finish), and
 * snapshots. Every camera change goes through applyCamera, which resolves the CameraUpdate against
 * the current view size and repaints. destroy stops location, drops queued posts and load
 * callbacks, and turns later camera and location changes into no-ops.
 */
public class TencentMap {
    public static final int MAP_TYPE_NORMAL = 1000;
    public static final int MAP_TYPE_NIGHT = 1008;
    public static final int MAP_TYPE_SATELLITE = 1011;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapPoiClickListener {
        void onClicked(MapPoi poi);
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClicked(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    private final MapView view;
    private final TencentMapOptions options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.908692, 116.397477), 10f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    /**
     * The traffic and indoor flags are only stored here, and the plain view draws no traffic or
     * indoor layer, whereas the SDK shows those layers on the map when they are turned on.
     */
    private boolean trafficEnabled;
    private boolean indoorEnabled;
    private boolean myLocationEnabled;
    private boolean mapLoaded;
    private boolean destroyed;
    private int nextId;
    private Location myLocation;
    private LocationSource locationSource;
    private LocationSource activeSource;
    private LocationListener platformListener;
    private OfflineMapComponent offlineMapComponent;
    private final List<OnMapLoadedCallback> loadedCallbacks = new ArrayList<>();
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    /**
     * This listener is kept but never called in this stub, because the plain view has no places to
     * tap; the SDK calls it when a labelled place on the map is tapped.
     */
    private OnMapPoiClickListener mapPoiClickListener;
    private OnMyLocationClickListener myLocationClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private final Runnable finishCameraChange = () -> {
        if (cameraChangeListener != null && !destroyed) {
            cameraChangeListener.onCameraChangeFinished(camera);
        }
    };

    TencentMap(MapView view, TencentMapOptions options) {
        this.view = view;
        this.options = options != null ? options : new TencentMapOptions();
        handler.post(this::onLoaded);
    }

    private void onLoaded() {
        if (destroyed || mapLoaded) {
            return;
        }
        mapLoaded = true;
        for (OnMapLoadedCallback cb : new ArrayList<>(loadedCallbacks)) {
            cb.onMapLoaded();
        }
    }

    private Context context() {
        return view.getContext();
    }

    private float density() {
        return context().getResources().getDisplayMetrics().density;
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : context().getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : context().getResources().getDisplayMetrics().heightPixels;
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) {
        final Marker[] holder = new Marker[1];
        Marker marker = new Marker("marker" + (nextId++), options, () -> {
            markers.remove(holder[0]);
            view.invalidate();
        });
        holder[0] = marker;
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        final Polyline[] holder = new Polyline[1];
        Polyline line = new Polyline("polyline" + (nextId++), options, () -> {
            polylines.remove(holder[0]);
            view.invalidate();
        });
        holder[0] = line;
        polylines.add(line);
        view.invalidate();
        return line;
    }

    /** Takes every marker and line off the map. */
    public void clearAllOverlays() {
        for (Marker m : new ArrayList<>(markers)) {
            m.remove();
        }
        for (Polyline p : new ArrayList<>(polylines)) {
            p.remove();
        }
    }

    List<Marker> markers() {
        return markers;
    }

    List<Polyline> polylines() {
        return polylines;
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    /** Same as moveCamera: the plain view has no animation. */
    public void animateCamera(CameraUpdate update) {
        applyCamera(update);
    }

    private void applyCamera(CameraUpdate update) {
        if (update == null || destroyed) {
            return;
        }
        CameraPosition next = update.applyTo(camera, width(), height(), density());
        if (next == null || next.target == null) {
            return;
        }
        camera = next;
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
        handler.removeCallbacks(finishCameraChange);
        handler.post(finishCameraChange);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    // ---- map state ----

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        view.invalidate();
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        this.indoorEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    @SuppressWarnings("unchecked")
    public <T> T getMapComponent(Class<T> type) {
        if (type == OfflineMapComponent.class) {
            if (offlineMapComponent == null) {
                offlineMapComponent = new OfflineMapComponent(context());
            }
            return (T) offlineMapComponent;
        }
        return null;
    }

    /** Draws the map view into a bitmap and hands it over on the main thread. */
    public void snapshot(SnapshotReadyCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            callback.onSnapshotReady(bitmap);
        });
    }

    // ---- my location ----

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            startLocation();
        } else {
            stopLocation();
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled) {
            stopLocation();
        }
        this.locationSource = source;
        if (myLocationEnabled) {
            startLocation();
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    private void onNewLocation(Location location) {
        if (location == null || destroyed) {
            return;
        }
        myLocation = location;
        view.invalidate();
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }

    private void startLocation() {
        if (locationSource != null) {
            activeSource = locationSource;
            activeSource.activate(this::onNewLocation);
            return;
        }
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        Location best = null;
        for (String provider : lm.getAllProviders()) {
            Location l = lastKnown(lm, provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        if (best != null) {
            onNewLocation(best);
        }
        platformListener = this::onNewLocation;
        requestUpdates(lm);
    }

    @SuppressLint("MissingPermission")
    private static Location lastKnown(LocationManager lm, String provider) {
        try {
            return lm.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    private void requestUpdates(LocationManager lm) {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (lm.getAllProviders().contains(provider)) {
                    lm.requestLocationUpdates(provider, 1000L, 0f, platformListener, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: the map shows no location
            }
        }
    }

    private void stopLocation() {
        if (activeSource != null) {
            activeSource.deactivate();
            activeSource = null;
        }
        if (platformListener != null) {
            LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                lm.removeUpdates(platformListener);
            }
            platformListener = null;
        }
    }

    // ---- listeners ----

    public void addOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        loadedCallbacks.add(callback);
        if (mapLoaded) {
            handler.post(callback::onMapLoaded);
        }
    }

    public void removeOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallbacks.remove(callback);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapPoiClickListener(OnMapPoiClickListener listener) {
        this.mapPoiClickListener = listener;
    }

    public void setMyLocationClickListener(OnMyLocationClickListener listener) {
        this.myLocationClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.myLocationChangeListener = listener;
    }

    // ---- taps on the plain view (called by MapView) ----

    void onTap(float x, float y) {
        int w = width();
        int h = height();
        float d = density();
        float slop = 24 * d;
        if (myLocationEnabled && myLocation != null) {
            LatLng me = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            float[] p = MapMath.toScreen(me, camera, w, h, d);
            if (Math.hypot(p[0] - x, p[1] - y) <= slop && myLocationClickListener != null
                    && myLocationClickListener.onMyLocationClicked(me)) {
                return;
            }
        }
        Marker hit = null;
        for (Marker m : markers) {
            if (!m.isVisible() || m.getPosition() == null) {
                continue;
            }
            float[] p = MapMath.toScreen(m.getPosition(), camera, w, h, d);
            if (Math.hypot(p[0] - x, p[1] - y) <= slop && (hit == null || m.getZIndex() >= hit.getZIndex())) {
                hit = m;
            }
        }
        if (hit != null) {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(hit);
            }
            return;
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(MapMath.fromScreen(x, y, camera, w, h, d));
        }
    }

    void onLongPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(MapMath.fromScreen(x, y, camera, width(), height(), density()));
        }
    }

    void onScroll(float dx, float dy) {
        int w = width();
        int h = height();
        LatLng target = MapMath.fromScreen(w / 2f + dx, h / 2f + dy, camera, w, h, density());
        applyCamera(CameraUpdateFactory.newLatLng(target));
    }

    void destroy() {
        stopLocation();
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        loadedCallbacks.clear();
    }

    TencentMapOptions options() {
        return options;
    }
}
