// Stand-in for the Baidu Map SDK: the map controller of a MapView. It keeps its overlays, camera (MapStatus), map type,
// traffic/heat-map flags and my-location data, and calls its listeners where the SDK would: status-change listeners
// on every camera change, click listeners on taps of its MapView, the loaded callback once the view is attached.
// There is no base-map data, so no map POI is ever tapped.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    private static final int HIT_RADIUS = 24;

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private MapStatus status = new MapStatus.Builder().target(new LatLng(39.914935, 116.403119)).zoom(12f).build();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean heatMapEnabled;
    private boolean indoorEnabled;
    private boolean compassEnabled = true;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration =
            new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
    private float maxZoom = Projection.MAX_ZOOM, minZoom = Projection.MIN_ZOOM;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private boolean loaded;

    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private final List<OnMarkerClickListener> markerClickListeners = new ArrayList<>();
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapLoadedCallback loadedCallback;
    private OnMultiPointClickListener multiPointClickListener;
    private OnMyLocationClickListener myLocationClickListener;
    private OnPolylineClickListener polylineClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMultiPointClickListener {
        boolean onMultiPointClick(MultiPoint multiPoint, MultiPointItem item);
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    // ---- overlays ----

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) return null;
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    public final List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> result = new ArrayList<>();
        if (options != null) for (OverlayOptions o : options) result.add(addOverlay(o));
        return result;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        redraw();
    }

    public final void clear() {
        for (Overlay o : new ArrayList<>(overlays)) o.map = null;
        overlays.clear();
        redraw();
    }

    public final List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> result = new ArrayList<>();
        for (Overlay o : overlays)
            if (o instanceof Marker && (bounds == null || bounds.contains(((Marker) o).position))) result.add((Marker) o);
        return result;
    }

    List<Overlay> overlays() {
        return overlays;
    }

    // ---- camera ----

    public final MapStatus getMapStatus() {
        return status;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        applyUpdate(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    /**
     * The change is applied at once, exactly like setMapStatus, while the Baidu SDK moves the
     * camera with an animation.
     */
    public final void animateMapStatus(MapStatusUpdate update) {
        applyUpdate(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    /**
     * The duration is ignored and the new status lands immediately, unlike the Baidu SDK, which
     * animates the change over that many milliseconds.
     */
    public final void animateMapStatus(MapStatusUpdate update, int durationMs) {
        applyUpdate(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    private void applyUpdate(MapStatusUpdate update, int reason) {
        if (update == null) return;
        MapStatus next = update.change.apply(status, viewWidth() - paddingLeft - paddingRight,
                viewHeight() - paddingTop - paddingBottom);
        if (next != null) changeStatus(next, reason);
    }

    void changeStatus(MapStatus next, int reason) {
        MapStatus.Builder b = new MapStatus.Builder(next)
                .zoom(Math.max(minZoom, Math.min(maxZoom, next.zoom)));
        if (next.target == null) b.target(status.target);
        next = b.build();
        MapStatus old = status;
        OnMapStatusChangeListener l = statusChangeListener;
        if (l != null) {
            l.onMapStatusChangeStart(old);
            l.onMapStatusChangeStart(old, reason);
        }
        status = next;
        if (l != null) {
            l.onMapStatusChange(next);
            l.onMapStatusChangeFinish(next);
        }
        redraw();
    }

    public final Projection getProjection() {
        return projection;
    }

    public final void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = Math.min(Projection.MAX_ZOOM, max);
        minZoom = Math.max(Projection.MIN_ZOOM, min);
    }

    public final float getMaxZoomLevel() {
        return maxZoom;
    }

    public final float getMinZoomLevel() {
        return minZoom;
    }

    public final void setViewPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    // ---- layers and switches ----

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public final boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public final void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
        redraw();
    }

    public final boolean isBaiduHeatMapEnabled() {
        return heatMapEnabled;
    }

    public final void setBaiduHeatMapEnabled(boolean enabled) {
        heatMapEnabled = enabled;
        redraw();
    }

    public final void setIndoorEnable(boolean enabled) {
        indoorEnabled = enabled;
    }

    public final boolean isIndoorEnable() {
        return indoorEnabled;
    }

    public final void setCompassEnable(boolean enabled) {
        compassEnabled = enabled;
        uiSettings.setCompassEnabled(enabled);
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- my location ----

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationData(MyLocationData data) {
        locationData = data;
        if (data != null && myLocationEnabled && locationConfiguration != null
                && locationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
            MapStatus.Builder b = new MapStatus.Builder(status).target(new LatLng(data.latitude, data.longitude));
            if (locationConfiguration.locationMode == MyLocationConfiguration.LocationMode.COMPASS)
                b.rotate(data.direction);
            changeStatus(b.build(), OnMapStatusChangeListener.REASON_API_ANIMATION);
        } else {
            redraw();
        }
    }

    public final MyLocationData getLocationData() {
        return locationData;
    }

    public final void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
        if (locationData != null) setMyLocationData(locationData);
    }

    public final MyLocationConfiguration getLocationConfiguration() {
        return locationConfiguration;
    }

    // ---- listeners ----

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (listener != null && !markerClickListeners.contains(listener)) markerClickListeners.add(listener);
    }

    public final void removeMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.remove(listener);
    }

    /**
     * Stored only: dispatchTap checks markers, multi-points, my location and the map, never
     * polylines, so this listener is not called, unlike the Baidu SDK, which calls it when a
     * polyline is tapped.
     */
    public final void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) callback.onMapLoaded();
    }

    public final void setOnMultiPointClickListener(OnMultiPointClickListener listener) {
        multiPointClickListener = listener;
    }

    public final void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        myLocationClickListener = listener;
    }

    /**
     * The view is drawn into the bitmap and handed to the callback at once on the calling thread,
     * whereas the Baidu SDK renders the snapshot and delivers it later through the callback.
     */
    public final void snapshot(SnapshotReadyCallback callback) {
        if (callback == null) return;
        int w = Math.max(1, viewWidth()), h = Math.max(1, viewHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (view != null) view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    // ---- events from the MapView ----

    void dispatchLoaded() {
        if (loaded) return;
        loaded = true;
        if (loadedCallback != null) loadedCallback.onMapLoaded();
    }

    void dispatchTap(float x, float y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay o = overlays.get(i);
            if (!o.visible) continue;
            if (o instanceof Marker && near(((Marker) o).position, x, y)) {
                for (OnMarkerClickListener l : new ArrayList<>(markerClickListeners)) l.onMarkerClick((Marker) o);
                return;
            }
            if (o instanceof MultiPoint && multiPointClickListener != null) {
                for (MultiPointItem item : ((MultiPoint) o).items)
                    if (near(item.getPoint(), x, y)) {
                        multiPointClickListener.onMultiPointClick((MultiPoint) o, item);
                        return;
                    }
            }
        }
        if (myLocationEnabled && locationData != null && myLocationClickListener != null
                && near(new LatLng(locationData.latitude, locationData.longitude), x, y)) {
            myLocationClickListener.onMyLocationClick();
            return;
        }
        if (mapClickListener != null)
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
    }

    void dispatchLongPress(float x, float y) {
        if (mapLongClickListener != null)
            mapLongClickListener.onMapLongClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
    }

    void dispatchScroll(float dx, float dy) {
        if (!uiSettings.isScrollGesturesEnabled()) return;
        Point centre = new Point(Math.round(viewWidth() / 2f + dx), Math.round(viewHeight() / 2f + dy));
        changeStatus(new MapStatus.Builder(status).target(projection.fromScreenLocation(centre)).build(),
                OnMapStatusChangeListener.REASON_GESTURE);
    }

    private boolean near(LatLng p, float x, float y) {
        if (p == null) return false;
        Point s = projection.toScreenLocation(p);
        return Math.abs(s.x - x) <= HIT_RADIUS && Math.abs(s.y - y) <= HIT_RADIUS;
    }

    int viewWidth() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : Projection.DEFAULT_WIDTH;
    }

    int viewHeight() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : Projection.DEFAULT_HEIGHT;
    }

    void redraw() {
        if (view == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) view.invalidate();
        else view.postInvalidate();
    }
}
