/*
 * Base map screen built on the AMap SDK. onCreateView inflates the subclass layout, finds the
 * first MapView, calls its onCreate with the saved state, and registers this object for map
 * clicks, markers, POIs, camera, location and load events. onMapLoaded hides the SDK zoom and
 * location buttons, sets the location layer style from locationMode with a 2000 ms interval, and
 * turns location on. Each fix goes into the shared AppState location and then into
 * onLocationUpdate, which moves the camera on the first fix or after a location button press. The
 * location button cycles between follow and compass modes through setLocationMode, which keeps the
 * SDK's location type in step. Search results are markers in poiMarkers that the camera is fitted
 * around, and one selected point lives in selectedMarker.
 */
package app.track2;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import app.literals.AppState;
import app.overlay.LocationMarker;
import me.taldano.bmap.R;
import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.model.MyPoiModel;

/**
 * 高德地图Fragment的基类
 *
 * 布局由子类的getLayoutId()给出，其中的MapView（及可选的定位按钮btn_location、工具按钮btn_map_tool、
 * 按钮栏lay_map_button、工具栏lay_map_tool、指南针btn_compass、关闭按钮btn_close）在onCreateView中找到；
 * 地图加载后显示我的位置，每次定位回调onLocationUpdate(MyPoiModel)；点击定位按钮onMyLocationClick()
 * 把地图移到当前位置并在普通/跟随/罗盘模式间切换。
 * 提供地图类型、路况、指南针、夜间模式、俯视角、搜索结果和选中点的显示。
 */
public abstract class BaseMapFragment2 extends BaseFragment implements View.OnClickListener,
        AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnMarkerClickListener, AMap.OnPOIClickListener,
        AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, AMap.OnMyLocationChangeListener {

    //定位到当前位置时的最小缩放级别
    public static final float LOCATE_ZOOM = 17f;

    public View rootView;
    /**
     * The first MapView found depth-first. When there is none, aMap stays null and no SDK setup or
     * listener registration happens.
     */
    public MapView mapView;
    /**
     * Set in onCreateView and nulled in onDestroyView. Every method checks it, so calls outside
     * the view's lifetime do nothing.
     */
    public AMap aMap;
    public FloatingActionButton locationButton;
    public View mapToolView;
    public View mapButtonLayout;
    public View mapToolLayout;
    public View compassView;
    public View closeView;

    //自绘的我的位置（轨迹回放等不用SDK定位图层时）
    public LocationMarker locationMarker;
    /**
     * Latest fix. onMyLocationClick moves the camera only once this is set.
     */
    public MyPoiModel myLocation;
    //第一次定位时是否把地图移到当前位置
    public boolean autoLocate = true;
    /**
     * Becomes true on the first fix that reaches the map with autoLocate on, or on a fix after a
     * button press. Once it is true, fixes no longer move the camera on their own.
     */
    public boolean located = false;
    //0 只显示，1 跟随，2 罗盘（地图随方向旋转）
    public int locationMode = 0;
    //点了定位按钮：下次定位时移到当前位置（locateMode），再点一次进入跟随（followMode）
    public boolean locateMode = false;
    public boolean followMode = false;
    public int azimuth;

    //宿主（首页或驾驶页）
    public Fragment hostFragment;
    /**
     * Turning search off through setSearchActive also clears the results.
     */
    public boolean searchActive;
    public boolean nightMode;
    /**
     * Uid of the point last chosen with selectPoi, or whatever setSelectedPoiInfo stored.
     */
    public String selectedUid;
    public String selectedSourceId;
    /**
     * The last offsets applied as vertical translation to the top tool bar and the bottom button
     * bar.
     */
    public float topOffset;
    public float bottomOffset;

    //搜索结果点
    public final List<MyPoiModel> poiList = new ArrayList<>();
    /**
     * Parallel to poiList: same length and order, and both are emptied by clearOverlays.
     */
    public final List<Marker> poiMarkers = new ArrayList<>();
    //选中的点
    public Marker selectedMarker;

    /** 子类的布局 */
    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container.
        View view = inflater.inflate(getLayoutId(), container, false);
        rootView = view;
        mapView = findMapView(view);
        locationButton = view.findViewById(R.id.btn_location);
        mapToolView = view.findViewById(R.id.btn_map_tool);
        mapButtonLayout = view.findViewById(R.id.lay_map_button);
        mapToolLayout = view.findViewById(R.id.lay_map_tool);
        compassView = view.findViewById(R.id.btn_compass);
        closeView = view.findViewById(R.id.btn_close);
        // Only the views present in the layout get this fragment as listener; onClick tells them
        // apart by id.
        for (View v : new View[]{locationButton, mapToolView, compassView, closeView}) {
            if (v != null) v.setOnClickListener(this);
        }
        if (mapView != null) {
            // The MapView gets onCreate with the saved state before getMap is used;
            // onSaveInstanceState later fills that same bundle.
            mapView.onCreate(savedInstanceState);
            aMap = mapView.getMap();
            aMap.setOnMapClickListener(this);
            aMap.setOnMapLongClickListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnPOIClickListener(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMyLocationChangeListener(this);
            aMap.setOnMapLoadedListener(this);
        }
        // The subclass hooks run after the fields and map listeners are set.
        initView(view);
        initViews(view);
        bindViews(view);
        return view;
    }

    /**
     * Depth-first search in child order. It returns the root itself if it is a MapView, otherwise
     * the first one met, or null.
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

    /** 地图加载完成：设置控件，显示我的位置，移到保存的位置 */
    @Override
    public void onMapLoaded() {
        // The view may already be destroyed when the load callback arrives.
        if (aMap == null) return;
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Here the SDK compass also follows isCompassEnabled, alongside the layout's compass view.
        aMap.getUiSettings().setCompassEnabled(isCompassEnabled());
        if (compassView != null) compassView.setVisibility(isCompassEnabled() ? View.VISIBLE : View.GONE);
        // The tool button is hidden when a subclass turns the map toolbar off.
        if (!isMapToolbarEnabled() && mapToolView != null) mapToolView.setVisibility(View.GONE);
        // The location layer starts in the style of the current locationMode (see styleOf) and
        // asks for updates every 2000 ms.
        aMap.setMyLocationStyle(new MyLocationStyle().myLocationType(styleOf(locationMode)).interval(2000));
        aMap.setMyLocationEnabled(true);
        // Subclasses that report a saved location move there after location is turned on.
        if (hasSavedLocation()) moveToSavedLocation();
    }

    // ---- 子类可覆盖的钩子 ----

    public boolean isCompassEnabled() {
        return true;
    }

    public boolean isMapToolbarEnabled() {
        return true;
    }

    public boolean isTitleVisible() {
        return true;
    }

    public boolean isSearchBarVisible() {
        return false;
    }

    public boolean isSearchEnabled() {
        return true;
    }

    public boolean isTrackDisplayEnabled() {
        return true;
    }

    public boolean isNightModeEnabled() {
        return nightMode;
    }

    /** 定位时地图是否跟着移动 */
    public boolean isFollowingLocation() {
        return true;
    }

    /** 旧版布局（各子类用不同的名字） */
    public boolean isOldLayout() {
        // Map layout types 1 and 2 mean the old layout. isOldAmap, isOldMapVersion, isLegacyMap
        // and useOldLayout all return this same value.
        return AppState.getMapLayoutType() == 1 || AppState.getMapLayoutType() == 2;
    }

    public boolean isOldAmap() {
        return isOldLayout();
    }

    public boolean isOldMapVersion() {
        return isOldLayout();
    }

    public boolean isLegacyMap() {
        return isOldLayout();
    }

    public boolean useOldLayout() {
        return isOldLayout();
    }

    public boolean hasSavedLocation() {
        return false;
    }

    public void moveToSavedLocation() {
    }

    public void onMapReset() {
    }

    /** 回到默认的定位模式 */
    public void resetMapMode() {
        // Back to show-only mode, which also resets the SDK's location type.
        setLocationMode(0);
    }

    public void onMapDestroy() {
    }

    public void onMapDetached() {
    }

    public void onRefresh() {
    }

    public void onPoiCleared() {
    }

    public void onMarkersCleared() {
    }

    public void onPoiSelected(MyPoiModel poi) {
    }

    public void onFavoriteChanged(FavoriteModel favorite) {
    }

    /** 搜索结果显示到地图之后（各子类用不同的名字） */
    public void onPoiResult(int page, List<MyPoiModel> pois) {
    }

    public void onPoiResults(int page, List<MyPoiModel> pois) {
    }

    public void onPoiListLoaded(int page, List<MyPoiModel> pois) {
    }

    public void onPoisLoaded(int page, List<MyPoiModel> pois) {
    }

    public void onPoiPage(int page, List<MyPoiModel> pois) {
    }

    public void onPoiSearchResult(int page, List<MyPoiModel> pois) {
        // By default the page is drawn with showPoiList, which fits the camera to the results and
        // calls the five result hooks.
        showPoiList(page, pois);
    }

    // ---- 定位 ----

    private static int styleOf(int mode) {
        // Mode 1 maps to follow and 2 to map-rotate; 0 and any other value give show-only.
        if (mode == 1) return MyLocationStyle.LOCATION_TYPE_FOLLOW;
        if (mode == 2) return MyLocationStyle.LOCATION_TYPE_MAP_ROTATE;
        return MyLocationStyle.LOCATION_TYPE_SHOW;
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (location == null || !isAdded()) return;
        MyPoiModel poi = new MyPoiModel(1);
        poi.setLatitude(location.getLatitude());
        poi.setLongitude(location.getLongitude());
        poi.setSpeed(location.getSpeed());
        poi.setAccuracy(location.getAccuracy());
        poi.setDirection(location.getBearing());
        poi.setAltitude(location.getAltitude());
        // Uses the device clock at arrival, not the fix time from the Location.
        poi.setTime(System.currentTimeMillis());
        // AppState is updated before onLocationUpdate, so overrides of it already see the new
        // shared position.
        shareLocation(poi);
        onLocationUpdate(poi);
    }

    /** 把定位写进全局的当前位置（AppState.getMyLocation()） */
    public final void shareLocation(MyPoiModel poi) {
        // Copies into the existing shared object rather than replacing it, so every holder of it
        // sees the new values.
        MyPoiModel shared = AppState.getMyLocation();
        shared.setLatitude(poi.getLatitude());
        shared.setLongitude(poi.getLongitude());
        shared.setSpeed(poi.getSpeed());
        shared.setAccuracy(poi.getAccuracy());
        shared.setDirection(poi.getDirection());
        shared.setAltitude(poi.getAltitude());
        shared.setTime(poi.getTime());
    }

    /** 新的定位：第一次定位或点了定位按钮时把地图移过去 */
    public void onLocationUpdate(MyPoiModel poi) {
        if (poi == null) return;
        myLocation = poi;
        // myLocation is kept even without a map, so the location button can use it later.
        if (aMap == null) return;
        // Example: with autoLocate on, the first fix sets located and moves the camera. Later
        // fixes skip this branch until the button sets locateMode, which lasts for one fix.
        if ((autoLocate && !located) || locateMode) {
            located = true;
            locateMode = false;
            // Both flags are consumed even when isFollowingLocation blocks the move.
            if (isFollowingLocation()) {
                // Zoom only rises: from zoom 12 the camera goes to 17, and from 18 it stays at 18.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poi.getLatitude(), poi.getLongitude()),
                        Math.max(aMap.getCameraPosition().zoom, LOCATE_ZOOM)));
            }
        }
    }

    /** 定位按钮：移到当前位置；已在当前位置时在跟随和罗盘模式间切换 */
    public boolean onMyLocationClick() {
        if (aMap == null) return false;
        // With no fix yet, the press only arms locateMode and re-enables location. The next fix
        // moves the camera, and returning false reports that nothing moved now.
        if (myLocation == null) {
            locateMode = true;
            aMap.setMyLocationEnabled(true);
            return false;
        }
        // Trace: after a fix has moved the camera, mode 1 goes to 2 (compass) and mode 2 goes back
        // to 1. Mode 0, or no fix having moved the camera yet, goes to 1 with followMode set.
        if (located && locationMode != 0) {
            setLocationMode(locationMode == 1 ? 2 : 1);
        } else {
            followMode = true;
            setLocationMode(1);
        }
        // Animates to the known fix at zoom 17 or more, whichever mode was picked.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()),
                Math.max(aMap.getCameraPosition().zoom, LOCATE_ZOOM)));
        return true;
    }

    public void setAutoLocateEnabled(boolean autoLocate) {
        this.autoLocate = autoLocate;
    }

    /** 0 只显示，1 跟随，2 罗盘 */
    public void setLocationMode(int mode) {
        // Clamped to 0..2, so 7 becomes 2, and pushed to the SDK's location type when the map
        // exists.
        locationMode = Math.max(0, Math.min(2, mode));
        if (aMap != null) aMap.setMyLocationType(styleOf(locationMode));
    }

    public int getLocationMode() {
        return locationMode;
    }

    public int getMapMode() {
        // Returns the location mode; there is no separate map mode field.
        return locationMode;
    }

    public boolean isFollowMode() {
        return followMode;
    }

    public void setFollowMode(boolean followMode) {
        this.followMode = followMode;
    }

    public boolean isLocateMode() {
        return locateMode;
    }

    public void setLocateMode(boolean locateMode) {
        this.locateMode = locateMode;
    }

    public int getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(int azimuth) {
        this.azimuth = azimuth;
    }

    // ---- 地图回调 ----

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on the empty map removes the selected point and keeps the search results.
        clearSelection();
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers whose attached object is a MyPoiModel become the selection, without moving
        // the camera. Clicking the selected marker itself removes it and adds a new one in its
        // place.
        if (marker != null && marker.getObject() instanceof MyPoiModel) {
            selectPoi((MyPoiModel) marker.getObject(), false);
        }
        return true;
    }

    @Override
    public void onPOIClick(Poi poi) {
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // The compass view turns opposite to the map bearing, so a 30-degree bearing rotates it to
        // -30.
        if (compassView != null && position != null) compassView.setRotation(-position.bearing);
    }

    @Override
    public void onClick(View view) {
        if (view == null) return;
        int id = view.getId();
        if (id == R.id.btn_location) {
            onMyLocationClick();
        } else if (id == R.id.btn_compass) {
            if (aMap != null) {
                CameraPosition p = aMap.getCameraPosition();
                // Rebuilds the camera with the same target and zoom but with tilt 0 and bearing 0,
                // so the map faces north and lies flat.
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(p.target, p.zoom, 0, 0)));
            }
            // Leaving compass mode falls back to follow mode.
            if (locationMode == 2) setLocationMode(1);
            onMapReset();
        } else if (id == R.id.btn_close) {
            clearOverlays();
            onMapReset();
        } else if (id == R.id.btn_map_tool) {
            if (mapToolLayout != null)
                mapToolLayout.setVisibility(mapToolLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    // ---- 搜索结果和选中点 ----

    /** 把搜索结果显示为地图上的点，并让地图包含它们 */
    public void showPoiList(int page, List<MyPoiModel> pois) {
        // This runs before the null checks, so a null list still removes the old results.
        clearOverlays();
        if (pois == null || aMap == null) return;
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (MyPoiModel poi : pois) {
            poiList.add(poi);
            Marker marker = aMap.addMarker(markerOf(poi, 10));
            marker.setObject(poi);
            poiMarkers.add(marker);
            // Each point widens the bounds that the camera is fitted to below.
            bounds.include(new LatLng(poi.getLatitude(), poi.getLongitude()));
        }
        // An empty list leaves the camera where it is. The 100 is the padding kept around the
        // fitted points.
        if (!pois.isEmpty()) aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
        // All five result hooks get the same page and list after the camera move.
        onPoiResult(page, pois);
        onPoiResults(page, pois);
        onPoiListLoaded(page, pois);
        onPoisLoaded(page, pois);
        onPoiPage(page, pois);
    }

    /**
     * Search results use z-index 10 and selections 20, so a selection is drawn above the results.
     */
    public final MarkerOptions markerOf(MyPoiModel poi, int zIndex) {
        return new MarkerOptions().position(new LatLng(poi.getLatitude(), poi.getLongitude()))
                .title(poi.getName()).zIndex(zIndex);
    }

    public void selectPoi(MyPoiModel poi) {
        selectPoi(poi, true);
    }

    /** 选中一个点，move为true时把地图移过去 */
    public void selectPoi(MyPoiModel poi, boolean move) {
        clearSelection();
        if (poi == null || aMap == null) return;
        // Records the uid only when a map exists; selectedSourceId is left as it was.
        selectedUid = poi.getUid();
        selectedMarker = aMap.addMarker(markerOf(poi, 20));
        // The POI is attached so onMarkerClick can read it back.
        selectedMarker.setObject(poi);
        if (move) aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(poi.getLatitude(), poi.getLongitude())));
        // onPoiSelected fires last, after the marker exists and any camera move has started.
        onPoiSelected(poi);
    }

    public void showPoiOnMap(MyPoiModel poi) {
        selectPoi(poi, true);
    }

    public void setPoiAt(int position, MyPoiModel poi) {
        selectPoi(poi, true);
    }

    public void setSelectedPoiInfo(String uid, String sourceId) {
        selectedUid = uid;
        selectedSourceId = sourceId;
    }

    public void selectFavorite(FavoriteModel favorite) {
        if (favorite == null) return;
        MyPoiModel poi = new MyPoiModel(1);
        poi.setName(favorite.getName());
        poi.setAddress(favorite.getAddress());
        poi.setLatitude(favorite.getLatitude());
        poi.setLongitude(favorite.getLongitude());
        selectPoi(poi, true);
    }

    public void showFavorite(FavoriteModel favorite) {
        selectFavorite(favorite);
    }

    public void clearSelection() {
        // Removes only the selected marker; the search result markers stay.
        if (selectedMarker != null) selectedMarker.remove();
        selectedMarker = null;
    }

    public void deleteSelected() {
        clearSelection();
    }

    /** 清除搜索结果和选中点 */
    public void clearOverlays() {
        for (Marker marker : poiMarkers) marker.remove();
        poiMarkers.clear();
        poiList.clear();
        clearSelection();
        // onPoiCleared fires after both the results and the selection are gone.
        onPoiCleared();
    }

    public void clearRanging() {
        clearOverlays();
    }

    public void setSearchActive(boolean active) {
        searchActive = active;
        // Turning search off clears the results and the selection; turning it on changes nothing
        // on the map.
        if (!active) clearOverlays();
    }

    /** The screen that takes the favourites picked or added on this map (the cruise screen). */
    public app.track2.BaseRouteFragment.FavoriteSelectListener selectListener;

    public void setSelectListener(app.track2.BaseRouteFragment.FavoriteSelectListener listener) {
        this.selectListener = listener;
    }

    /** A favourite was added while this map shows: it is marked on the map. */
    public void onFavoriteAdded(FavoriteModel favorite) {
        if (favorite == null || aMap == null) {
            return;
        }
        // This marker is not held in any field, so clearOverlays and clearSelection leave it on
        // the map.
        aMap.addMarker(new MarkerOptions().position(new LatLng(favorite.getLatitude(), favorite.getLongitude()))
                .title(favorite.getName()));
    }

    // ---- 地图状态和图层 ----

    public AMap getAMap() {
        return aMap;
    }

    public AMap getMap() {
        return aMap;
    }

    public MapView getMapView() {
        return mapView;
    }

    public int getMapType() {
        // Without a map the normal type is reported.
        return aMap == null ? AMap.MAP_TYPE_NORMAL : aMap.getMapType();
    }

    public void setMapType(int type) {
        if (aMap != null) aMap.setMapType(type);
    }

    public boolean isTrafficEnabled() {
        return aMap != null && aMap.isTrafficEnabled();
    }

    public void setTrafficEnabled(boolean enabled) {
        if (aMap != null) aMap.setTrafficEnabled(enabled);
    }

    /** 俯视角（度） */
    public void setOverlook(int tilt) {
        // Changes only the tilt, in degrees, and keeps the target, zoom and bearing.
        if (aMap != null) aMap.animateCamera(CameraUpdateFactory.changeTilt(tilt));
    }

    public void setCompassEnabled(boolean enabled) {
        if (aMap != null) aMap.getUiSettings().setCompassEnabled(enabled);
    }

    public void setCompassVisible(boolean visible) {
        // Hides or shows both the SDK compass and the layout's compass view together.
        setCompassEnabled(visible);
        if (compassView != null) compassView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCloseVisible(boolean visible) {
        if (closeView != null) closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 夜间模式：普通地图和夜间地图互换（卫星、公交图不变） */
    public void setNightMode(boolean night) {
        nightMode = night;
        if (aMap == null) return;
        int type = aMap.getMapType();
        // Only normal and night swap; satellite and other types stay. With no map, only the flag
        // is stored.
        if (night && type == AMap.MAP_TYPE_NORMAL) aMap.setMapType(AMap.MAP_TYPE_NIGHT);
        else if (!night && type == AMap.MAP_TYPE_NIGHT) aMap.setMapType(AMap.MAP_TYPE_NORMAL);
    }

    /** 导航模式：罗盘跟随并倾斜地图 */
    public void applyNavigationMode(boolean on) {
        // On gives compass mode with a 45-degree tilt; off gives show-only mode with the map flat.
        setLocationMode(on ? 2 : 0);
        setOverlook(on ? 45 : 0);
    }

    public void setTopOffset(float offset) {
        topOffset = offset;
        // Applied as a translation, so the bar keeps its layout position and repeated calls
        // replace the offset instead of adding to it.
        if (mapToolLayout != null) mapToolLayout.setTranslationY(offset);
    }

    public void setBottomOffset(float offset) {
        bottomOffset = offset;
        if (mapButtonLayout != null) mapButtonLayout.setTranslationY(offset);
    }

    public void refreshMap() {
        if (mapView != null) mapView.invalidate();
    }

    /** 重画地图（路线画好、缩放完之后） */
    public void refreshMapView(int mode) {
        refreshMap();
    }

    @Override
    public void refreshData() {
        refreshMap();
    }

    public void attachTo(Fragment host) {
        hostFragment = host;
    }

    public void setHostFragment(Fragment host) {
        hostFragment = host;
    }

    // ---- 控件 ----

    public View getRootView() {
        return rootView;
    }

    public View getContentView() {
        return rootView;
    }

    public FloatingActionButton getLocateButton() {
        return locationButton;
    }

    /** 顶部控件（指南针、关闭） */
    public View getTopControls() {
        return mapToolLayout;
    }

    public View getTopPanel() {
        return mapToolLayout;
    }

    /** 底部控件（工具、定位按钮） */
    public View getBottomControls() {
        return mapButtonLayout;
    }

    public View getControlPanel() {
        return mapButtonLayout;
    }

    public View getToolPanel() {
        return mapToolView;
    }

    public void setMapButtonsVisible(boolean visible) {
        if (mapButtonLayout != null) mapButtonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMenuVisible(boolean visible) {
        if (mapToolView != null) mapToolView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Hiding the menu button also closes its tool bar, so no bar is left open without its
        // toggle.
        if (!visible && mapToolLayout != null) mapToolLayout.setVisibility(View.GONE);
    }

    /** 显示/隐藏地图上的全部控件 */
    public void setUiVisible(boolean visible) {
        // Covers the two bars and the SDK compass; the compass comes back only if isCompassEnabled
        // allows it.
        int v = visible ? View.VISIBLE : View.GONE;
        for (View view : new View[]{mapButtonLayout, mapToolLayout}) {
            if (view != null) view.setVisibility(v);
        }
        if (aMap != null) aMap.getUiSettings().setCompassEnabled(visible && isCompassEnabled());
    }

    // ---- 生命周期 ----

    @Override
    public void onResume() {
        super.onResume();
        // The MapView is resumed after the fragment and paused before it.
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state into the same bundle that its onCreate later
        // receives.
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Subclass cleanup runs while aMap and mapView are still set, before the MapView is
        // destroyed and both references are nulled.
        onMapDestroy();
        if (mapView != null) mapView.onDestroy();
        mapView = null;
        aMap = null;
        super.onDestroyView();
    }
}
