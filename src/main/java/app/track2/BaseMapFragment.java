/*
 * Base map screen built on the Tencent map SDK. onCreateView inflates the subclass layout, finds
 * the first MapView and the optional buttons, and registers this object as the map's click,
 * marker, camera, location and load listener. When the map loads, onMapLoaded hides the SDK's own
 * controls, turns on the location layer and calls the onMapReady hook. Each location fix flows
 * from onMyLocationChange into the shared AppState location and then into onLocationUpdate, whose
 * flags decide whether the camera jumps to it. Search results and the selected point are markers
 * held in poiMarkers and markers, and the MapView follows the fragment lifecycle.
 */
package app.track2;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import app.literals.AppState;
import app.util.TaskExecutor;
import me.taldano.bmap.R;
import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.model.MyPoiModel;

/**
 * 腾讯地图Fragment的基类
 *
 * 布局由子类的getLayoutId()/getLayoutResId()/getLayoutRes()给出，其中的MapView（及可选的定位按钮btn_location、
 * 工具按钮btn_map_tool、右下按钮栏lay_map_button、左下缩放栏lay_map_zoom、顶部工具栏lay_map_tool、
 * 指南针btn_compass、关闭按钮btn_close）在onCreateView中找到；地图加载后显示我的位置，
 * 每次定位回调onLocationUpdate(MyPoiModel)；点击定位按钮onMyLocationClicked()把地图移到当前位置。
 * 提供地图类型、路况、指南针、夜间模式、俯视角、搜索结果和选中点的显示。
 */
public abstract class BaseMapFragment extends BaseFragment implements View.OnClickListener,
        TencentMap.OnMapClickListener, TencentMap.OnMapLongClickListener, TencentMap.OnMarkerClickListener,
        TencentMap.OnMapPoiClickListener, TencentMap.OnMyLocationClickListener, TencentMap.OnCameraChangeListener,
        TencentMap.OnMapLoadedCallback, TencentMap.OnMyLocationChangeListener {

    //定位到当前位置时的最小缩放级别
    public static final float LOCATE_ZOOM = 17f;

    /**
     * Set once in onCreateView. The view fields below are null when the layout lacks that id, so
     * every use of them is null-checked.
     */
    public View rootView;
    /**
     * The first MapView found depth-first in the layout. When there is none, mapView and
     * tencentMap stay null and no map listener is ever registered.
     */
    public MapView mapView;
    /**
     * Taken from mapView in onCreateView and nulled in onDestroyView. Methods check it for null,
     * so calls made before the view exists or after it is destroyed do nothing.
     */
    public TencentMap tencentMap;
    public FloatingActionButton locationButton;
    public View mapToolView;
    public View mapButtonLayout;
    public View mapZoomLayout;
    public View mapToolLayout;
    public View compassView;
    public View closeView;

    //子类自己提供定位时（setLocationSource）SDK交给它的回调
    public LocationSource.OnLocationChangedListener locationListener;
    /**
     * Latest fix stored by onLocationUpdate. While this is still null, showMyLocation falls back
     * to the shared AppState location.
     */
    public MyPoiModel myLocation;
    //第一次定位时是否把地图移到当前位置
    public boolean autoLocate = true;
    /**
     * Cleared by the first onLocationUpdate that reaches the map, whether or not the camera moved.
     */
    public boolean firstLocation = true;
    //点了定位按钮：下次定位时把地图移到当前位置
    public boolean locationRequested = false;
    /**
     * setLocationType keeps this in step with locationType, but setFollowLocation can set it on
     * its own. Either one being set makes every fix move the camera.
     */
    public boolean followLocation = false;
    //0 只显示，1 跟随，2 罗盘（地图随方向旋转）
    public int locationType = 0;
    public int direction;
    //0 普通（点选），1 测距
    public int mapMode = 0;

    //宿主（首页）
    public Fragment hostFragment;
    /**
     * Only records the last setNightMode request; the day or night look comes from the map type
     * itself.
     */
    public boolean nightMode;

    //选中点等标记
    public final List<Marker> markers = new ArrayList<>();
    //搜索结果点
    public final List<MyPoiModel> poiList = new ArrayList<>();
    /**
     * Kept parallel to poiList: each search result adds one entry to both lists in the same order,
     * and clearOverlays empties both together.
     */
    public final List<Marker> poiMarkers = new ArrayList<>();

    // ---- 布局（子类用不同的名字给出） ----

    public int getLayoutId() {
        // The three layout getters chain getLayoutId to getLayoutResId to getLayoutRes. A subclass
        // may override whichever name it uses and the other two still resolve through it.
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return getLayoutRes();
    }

    public int getLayoutRes() {
        // UI modes 1 and 2 select the old layout; any other mode selects the new one.
        return useOldLayout() ? R.layout.fragment_map_tencent_old : R.layout.fragment_map_tencent_new;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        rootView = view;
        mapView = findMapView(view);
        locationButton = view.findViewById(R.id.btn_location);
        mapToolView = view.findViewById(R.id.btn_map_tool);
        mapButtonLayout = view.findViewById(R.id.lay_map_button);
        mapZoomLayout = view.findViewById(R.id.lay_map_zoom);
        mapToolLayout = view.findViewById(R.id.lay_map_tool);
        compassView = view.findViewById(R.id.btn_compass);
        closeView = view.findViewById(R.id.btn_close);
        // Only the views present in the layout get this fragment as click listener; onClick then
        // tells them apart by id.
        for (View v : new View[]{locationButton, mapToolView, compassView, closeView,
                view.findViewById(R.id.btn_zoom_in), view.findViewById(R.id.btn_zoom_out)}) {
            if (v != null) v.setOnClickListener(this);
        }
        if (mapView != null) {
            // Listeners are registered as soon as the map exists, so a callback such as
            // onMapLoaded always finds tencentMap already set.
            tencentMap = mapView.getMap();
            tencentMap.setOnMapClickListener(this);
            tencentMap.setOnMapLongClickListener(this);
            tencentMap.setOnMarkerClickListener(this);
            tencentMap.setOnMapPoiClickListener(this);
            tencentMap.setMyLocationClickListener(this);
            tencentMap.setOnCameraChangeListener(this);
            tencentMap.setOnMyLocationChangeListener(this);
            tencentMap.addOnMapLoadedCallback(this);
        }
        // The subclass setup hooks run after every field and listener is in place, in the order
        // initView, initViews, bindViews, then initData.
        initView(view);
        initViews(view);
        bindViews(view);
        initData();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Forwards to the one-argument onViewCreated overload, so subclasses can override that
        // simpler form.
        onViewCreated(view);
    }

    /**
     * Depth-first search in child order. It returns the root itself if it is a MapView, otherwise
     * the first one met, or null when the tree has none.
     */
    private static MapView findMapView(View view) {
        if (view instanceof MapView) return (MapView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MapView found = findMapView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** 读取参数 */
    public void initData() {
    }

    /** 地图加载完成：设置控件，显示我的位置，移到初始位置 */
    @Override
    public void onMapLoaded() {
        // The view may have been destroyed before the SDK reports the load, in which case
        // tencentMap is already null.
        if (tencentMap == null) return;
        // The SDK's own zoom, location and compass controls are turned off; the layout's buttons
        // and compass view stand in for them.
        tencentMap.getUiSettings().setZoomControlsEnabled(false);
        tencentMap.getUiSettings().setMyLocationButtonEnabled(false);
        tencentMap.getUiSettings().setCompassEnabled(false);
        // The layout's compass view follows isCompassEnabled, and onCameraChangeFinished keeps it
        // turned to the map bearing.
        if (compassView != null) compassView.setVisibility(isCompassEnabled() ? View.VISIBLE : View.GONE);
        tencentMap.setMyLocationEnabled(true);
        // Subclasses that report an initial position move there before onMapReady runs.
        if (hasInitialPosition()) moveToInitialPosition();
        onMapReady();
    }

    // ---- 子类可覆盖的钩子 ----

    public void onMapReady() {
    }

    public boolean isCompassEnabled() {
        return true;
    }

    public boolean isMainMap() {
        return false;
    }

    public boolean isMapSupported() {
        return true;
    }

    public boolean isClusterEnabled() {
        return false;
    }

    public boolean isTrackingEnabled() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    /** 定位时地图是否跟着移动 */
    public boolean isFollowingLocation() {
        return true;
    }

    /** 旧版布局（各子类用不同的名字） */
    public boolean useOldLayout() {
        // Same rule as getLayoutRes: UI mode 1 or 2 means the old layout. The four aliases below
        // all return this same value.
        return AppState.getUiMode() == 1 || AppState.getUiMode() == 2;
    }

    public boolean isOldMapStyle() {
        return useOldLayout();
    }

    public boolean isOldTencentMap() {
        return useOldLayout();
    }

    public boolean isTencentMapOld() {
        return useOldLayout();
    }

    public boolean isOldMapSdk() {
        return useOldLayout();
    }

    public boolean hasInitialPosition() {
        return false;
    }

    public void moveToInitialPosition() {
    }

    public void onMapReset() {
    }

    public void onTrackReset() {
    }

    public void clearRoute() {
    }

    /** 地图类型变了（setMapType之后） */
    public void onMapTypeChanged() {
    }

    /** 地图被遮住/露出（宿主据此收起或展开面板） */
    public void onVisibilityChanged(boolean visible) {
    }

    /** 宿主的返回键 */
    public void onBackPressed() {
    }

    /** 搜索结果显示到地图之后（各子类用不同的名字） */
    public void onPoiResult(int page, List<MyPoiModel> pois) {
    }

    public void onPoiLoaded(int page, List<MyPoiModel> pois) {
    }

    public void onSearchResult(int page, List<MyPoiModel> pois) {
    }

    public void onPoiListUpdated(int page, List<MyPoiModel> pois) {
    }

    public void onPoiSearchResult(int page, List<MyPoiModel> pois) {
        // By default a search result page is drawn with showPoiList, which then calls the four
        // result hooks.
        showPoiList(page, pois);
    }

    // ---- 定位 ----

    @Override
    public void onMyLocationChange(Location location) {
        // Null fixes are dropped, and so are fixes that arrive after the fragment is detached.
        if (location == null || !isAdded()) return;
        MyPoiModel poi = new MyPoiModel(2);
        poi.setLatitude(location.getLatitude());
        poi.setLongitude(location.getLongitude());
        poi.setSpeed(location.getSpeed());
        poi.setAccuracy(location.getAccuracy());
        poi.setDirection(location.getBearing());
        poi.setAltitude(location.getAltitude());
        // Uses the device clock at arrival, not the fix time carried by the Location.
        poi.setTime(System.currentTimeMillis());
        // The global copy is written before onLocationUpdate, so overrides of it already see the
        // new position in AppState.
        shareLocation(poi);
        onLocationUpdate(poi);
    }

    /** 把定位写进全局的当前位置（AppState.getMyLocation()） */
    public final void shareLocation(MyPoiModel poi) {
        // Copies field by field into the existing shared object instead of replacing it, so every
        // holder of that object sees the new values.
        MyPoiModel shared = AppState.getMyLocation();
        shared.setLatitude(poi.getLatitude());
        shared.setLongitude(poi.getLongitude());
        shared.setSpeed(poi.getSpeed());
        shared.setAccuracy(poi.getAccuracy());
        shared.setDirection(poi.getDirection());
        shared.setAltitude(poi.getAltitude());
        shared.setTime(poi.getTime());
    }

    /** 新的定位：第一次定位、点了定位按钮或跟随时把地图移过去 */
    public void onLocationUpdate(MyPoiModel poi) {
        if (poi == null) return;
        myLocation = poi;
        // myLocation is stored even without a map, so showMyLocation can use it once the map
        // exists.
        if (tencentMap == null) return;
        // Example: with autoLocate on, the first fix gives move true. On later fixes, with
        // locationRequested false, followLocation false and locationType 0, move is false and the
        // camera stays where the user left it.
        boolean move = (autoLocate && firstLocation) || locationRequested || followLocation || locationType != 0;
        // Both one-shot flags are cleared even when isFollowingLocation blocks the move, so the
        // next fix consumes a request either way.
        firstLocation = false;
        locationRequested = false;
        if (move && isFollowingLocation()) {
            CameraPosition p = tencentMap.getCameraPosition();
            // In compass mode (2) the map turns to the fix's bearing; in the other modes the
            // current bearing is kept.
            float bearing = locationType == 2 ? (float) poi.getDirection() : p.bearing;
            // Zoom never drops: at zoom 12 the camera goes to 17, at zoom 19 it stays at 19. The
            // tilt is kept.
            tencentMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(poi.getLatitude(), poi.getLongitude()), Math.max(p.zoom, LOCATE_ZOOM), p.tilt, bearing)));
        }
    }

    /** 重新定位：下次定位时把地图移过去 */
    public void requestLocation() {
        // The flag is set before location is re-enabled, so the next fix also moves the camera.
        locationRequested = true;
        if (tencentMap != null) {
            tencentMap.setMyLocationEnabled(true);
            // Moves at once to the last known position; the following fix then moves the camera
            // again to the fresh one.
            showMyLocation();
        }
    }

    /** 把地图移到当前位置 */
    public void showMyLocation() {
        MyPoiModel at = myLocation != null ? myLocation : AppState.getMyLocation();
        // A position of exactly 0,0 is taken as no fix yet and leaves the camera alone.
        if (tencentMap == null || at == null || (at.getLatitude() == 0 && at.getLongitude() == 0)) return;
        tencentMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(at.getLatitude(), at.getLongitude()),
                Math.max(tencentMap.getCameraPosition().zoom, LOCATE_ZOOM)));
    }

    /** 点了我的位置（或定位按钮）：移到当前位置 */
    @Override
    public boolean onMyLocationClicked(LatLng latLng) {
        requestLocation();
        return true;
    }

    public void setAutoLocate(boolean autoLocate) {
        this.autoLocate = autoLocate;
    }

    public boolean isFirstLocation() {
        return firstLocation;
    }

    public void setFirstLocation(boolean firstLocation) {
        this.firstLocation = firstLocation;
    }

    public boolean isLocationRequested() {
        return locationRequested;
    }

    public void setLocationRequested(boolean locationRequested) {
        this.locationRequested = locationRequested;
    }

    public void setFollowLocation(boolean follow) {
        followLocation = follow;
    }

    /** 0 只显示，1 跟随，2 罗盘 */
    public void setLocationType(int type) {
        // Clamped to 0..2, so setLocationType(5) stores 2 and -1 stores 0. Follow is on for modes
        // 1 and 2.
        locationType = Math.max(0, Math.min(2, type));
        followLocation = locationType != 0;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationMode(int mode) {
        setLocationType(mode);
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    // ---- 地图回调 ----

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on the empty map drops the selected point markers but keeps the search results.
        clearSelection();
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns true for every marker without doing anything else; subclasses override it to
        // react.
        return true;
    }

    @Override
    public void onClicked(MapPoi mapPoi) {
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinished(CameraPosition position) {
        // The compass view turns opposite to the map bearing so it keeps pointing north; for
        // example, a 30-degree bearing rotates it to -30.
        if (compassView != null && position != null) compassView.setRotation(-position.bearing);
    }

    @Override
    public void onClick(View view) {
        if (view == null) return;
        int id = view.getId();
        if (id == R.id.btn_location) {
            // The location button takes the same path as tapping the location dot, just with no
            // position.
            onMyLocationClicked(null);
        } else if (id == R.id.btn_compass) {
            // rotateTo(0, 0) sets both bearing and tilt to zero. Leaving compass mode drops to
            // follow mode so the map stops turning with the heading.
            if (tencentMap != null) tencentMap.animateCamera(CameraUpdateFactory.rotateTo(0, 0));
            if (locationType == 2) setLocationType(1);
            onMapReset();
        } else if (id == R.id.btn_close) {
            // The close button removes the search results and the selection before the reset hook
            // runs.
            clearOverlays();
            onMapReset();
        } else if (id == R.id.btn_map_tool) {
            if (mapToolLayout != null)
                mapToolLayout.setVisibility(mapToolLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.btn_zoom_in) {
            if (tencentMap != null) tencentMap.animateCamera(CameraUpdateFactory.zoomIn());
        } else if (id == R.id.btn_zoom_out) {
            if (tencentMap != null) tencentMap.animateCamera(CameraUpdateFactory.zoomOut());
        }
    }

    // ---- 搜索结果和选中点 ----

    /** 0 普通（点选），1 测距 */
    public void switchMode(int mode) {
        // Any mode other than 0 shows the close button.
        mapMode = mode;
        setCloseVisible(mode != 0);
    }

    /** 把搜索结果显示为地图上的点 */
    public void showPoiList(int page, List<MyPoiModel> pois) {
        // This runs before the null checks, so even a null list clears the previous results.
        clearOverlays();
        if (pois == null || tencentMap == null) return;
        for (MyPoiModel poi : pois) {
            // Each result goes into poiList and poiMarkers together, which keeps both lists the
            // same length and order.
            poiList.add(poi);
            // Search results sit at z-index 10, below the z-index 20 that showPoi uses for the
            // selected point.
            Marker marker = tencentMap.addMarker(new MarkerOptions(new LatLng(poi.getLatitude(), poi.getLongitude()))
                    .title(poi.getName()).zIndex(10));
            // The POI is attached as the marker's tag, so a click handler can read the model back
            // from the marker.
            marker.setTag(poi);
            poiMarkers.add(marker);
        }
        // All four result hooks get the same page and list after the markers exist; a subclass
        // overrides whichever name it uses.
        onPoiResult(page, pois);
        onPoiLoaded(page, pois);
        onSearchResult(page, pois);
        onPoiListUpdated(page, pois);
    }

    /** 在地图上标出一个点并移过去 */
    public void showPoi(MyPoiModel poi) {
        // Only one selected point stays, because the earlier selection is removed first.
        clearSelection();
        if (poi == null || tencentMap == null) return;
        Marker marker = tencentMap.addMarker(new MarkerOptions(new LatLng(poi.getLatitude(), poi.getLongitude()))
                .title(poi.getName()).zIndex(20));
        marker.setTag(poi);
        markers.add(marker);
        // Pans to the point without changing the zoom.
        tencentMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(poi.getLatitude(), poi.getLongitude())));
    }

    public void selectFavorite(FavoriteModel favorite) {
        if (favorite == null) return;
        MyPoiModel poi = new MyPoiModel(2);
        poi.setName(favorite.getName());
        poi.setAddress(favorite.getAddress());
        poi.setLatitude(favorite.getLatitude());
        poi.setLongitude(favorite.getLongitude());
        showPoi(poi);
    }

    public List<Marker> getMarkers() {
        // Returns the live list, so changes made by callers affect what clearSelection later
        // removes.
        return markers;
    }

    public void clearSelection() {
        // Each marker is removed from the map before the list is emptied; clearing the list alone
        // would leave them drawn.
        for (Marker marker : markers) marker.remove();
        markers.clear();
    }

    /** 清除搜索结果和选中点 */
    public void clearOverlays() {
        // Search markers and their models are emptied together, and then the selection goes too.
        for (Marker marker : poiMarkers) marker.remove();
        poiMarkers.clear();
        poiList.clear();
        clearSelection();
    }

    /** The screen that takes the favourites picked or added on this map (the cruise screen). */
    public app.track2.BaseRouteFragment.FavoriteSelectListener selectListener;

    public void setSelectListener(app.track2.BaseRouteFragment.FavoriteSelectListener listener) {
        this.selectListener = listener;
    }

    /** A favourite was added while this map shows: it is marked on the map. */
    public void onFavoriteAdded(FavoriteModel favorite) {
        if (favorite == null || tencentMap == null) {
            return;
        }
        // This marker goes into neither markers nor poiMarkers, so clearSelection and
        // clearOverlays leave it on the map.
        tencentMap.addMarker(new MarkerOptions(new LatLng(favorite.getLatitude(), favorite.getLongitude()))
                .title(favorite.getName()));
    }

    // ---- 地图状态和图层 ----

    public TencentMap getTencentMap() {
        return tencentMap;
    }

    public TencentMap getMap() {
        return tencentMap;
    }

    public MapView getMapView() {
        return mapView;
    }

    public int getMapType() {
        // Without a map the normal type is reported, and setNightMode relies on that.
        return tencentMap == null ? TencentMap.MAP_TYPE_NORMAL : tencentMap.getMapType();
    }

    public void setMapType(int type) {
        // onMapTypeChanged fires even when there is no map.
        if (tencentMap != null) tencentMap.setMapType(type);
        onMapTypeChanged();
    }

    /** 首页用的名字 */
    public int getMapType2() {
        return getMapType();
    }

    public void setMapType2(int type) {
        setMapType(type);
    }

    public boolean isTrafficEnabled() {
        return tencentMap != null && tencentMap.isTrafficEnabled();
    }

    public void setTrafficEnabled(boolean enabled) {
        if (tencentMap != null) tencentMap.setTrafficEnabled(enabled);
    }

    public boolean isTrafficEnabled2() {
        return isTrafficEnabled();
    }

    public void setTrafficEnabled2(boolean enabled) {
        setTrafficEnabled(enabled);
    }

    /** 俯视角（度） */
    public void setOverlook(int tilt) {
        // Keeps the current bearing and changes only the tilt, in degrees.
        if (tencentMap != null) tencentMap.animateCamera(CameraUpdateFactory.rotateTo(tencentMap.getCameraPosition().bearing, tilt));
    }

    public void setCompassVisible(boolean visible) {
        if (compassView != null) compassView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCloseVisible(boolean visible) {
        if (closeView != null) closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 夜间模式：普通地图和夜间地图互换（卫星图不变） */
    public void setNightMode(boolean night) {
        nightMode = night;
        int type = getMapType();
        // Only normal and night swap; a satellite map is left alone. With no map, getMapType
        // reports normal, so turning night on still calls setMapType and fires onMapTypeChanged.
        if (night && type == TencentMap.MAP_TYPE_NORMAL) setMapType(TencentMap.MAP_TYPE_NIGHT);
        else if (!night && type == TencentMap.MAP_TYPE_NIGHT) setMapType(TencentMap.MAP_TYPE_NORMAL);
    }

    public void refreshMap() {
        // Only asks the view to redraw; no map data is reloaded.
        if (mapView != null) mapView.invalidate();
    }

    @Override
    public void refreshData() {
        refreshMap();
    }

    public void attachTo(Fragment host) {
        hostFragment = host;
    }

    // ---- 控件 ----

    public View getRootView() {
        return rootView;
    }

    public FloatingActionButton getLocationButton() {
        return locationButton;
    }

    public View getLocationView() {
        return locationButton;
    }

    public View getMapToolsView() {
        return mapToolView;
    }

    /** 右下按钮栏 */
    public View getControlsLayout() {
        return mapButtonLayout;
    }

    public View getCompassView() {
        return compassView;
    }

    /** 顶部工具栏（指南针、关闭） */
    public View getTopBar() {
        return mapToolLayout;
    }

    /** 缩放按钮 */
    public View getZoomView() {
        return mapZoomLayout;
    }

    /** 比例尺由SDK自己画（UiSettings），布局里没有它 */
    public View getScaleView() {
        return null;
    }

    public void setLeftControlsLayoutParams(FrameLayout.LayoutParams params) {
        // The zoom bar takes the left-hand params and the button bar the right-hand ones; a bar
        // missing from the layout is skipped.
        if (mapZoomLayout != null) mapZoomLayout.setLayoutParams(params);
    }

    public void setRightControlsLayoutParams(FrameLayout.LayoutParams params) {
        if (mapButtonLayout != null) mapButtonLayout.setLayoutParams(params);
    }

    // ---- 线程 ----

    /** 在主线程、地图还在时执行 */
    public void runOnMap(Runnable task) {
        runOnUiThread(() -> {
            // The map and the attachment are checked inside the task at the moment it runs, so a
            // task queued before onDestroyView is skipped.
            if (tencentMap != null && isAdded()) task.run();
        });
    }

    /** 排到主线程稍后执行 */
    public void postTask(Runnable task) {
        // Unlike runOnMap, this posts the task without any check on the map or the attachment.
        mainHandler.post(task);
    }

    /** 在后台线程执行 */
    public void runTask(Runnable task) {
        // Work handed to the executor should send any map or view change back through runOnMap.
        TaskExecutor.getInstance().execute(task);
    }

    // ---- 生命周期 ----

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle step is forwarded to the MapView while it exists.
        if (mapView != null) mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        // On the way down, the map is paused or stopped before the fragment's own step; on the way
        // up it starts after it.
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mapView != null) mapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed and both references are nulled before super, so any later callback
        // or runOnMap task finds a null map and returns.
        if (mapView != null) mapView.onDestroy();
        mapView = null;
        tencentMap = null;
        super.onDestroyView();
    }
}
