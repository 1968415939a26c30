/*
 * Ties a map view, its buttons and a location client together for map screens. onCreateView
 * inflates the subclass layout, then runs initView, the subclass's initViews and initData in that
 * order. When the map reports it is loaded, onMapLoaded turns on the location layer, starts
 * location and only then calls onMapPrepared. Each accepted fix is copied into the shared AppState
 * position before updateLocation draws it. Search results live in poiList and poiOverlays, kept in
 * step by showPoiList and clearOverlays, while selectedMarker holds at most one chosen point; many
 * public methods are empty hooks or aliases for subclasses.
 */
package app.track2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import app.codec.StringDecoder;
import app.literals.AppState;
import me.taldano.bmap.R;
import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.model.MyPoiModel;

/**
 * 百度地图Fragment的基类
 *
 * 布局由子类的getLayoutId()给出，其中的MapView（及可选的定位按钮btn_location、工具按钮btn_map_tool、
 * 按钮栏lay_map_button、工具栏lay_map_tool、指南针btn_compass、关闭按钮btn_close）在initView中找到；
 * 地图加载后开始定位（isLocationEnabled()），每次定位回调updateLocation(MyPoiModel)；
 * 点击定位按钮onMyLocationClick()把地图移到当前位置。
 * 提供地图类型、路况、热力图、指南针、夜间模式、搜索结果和选中点的显示。
 */
public abstract class BaseBaiduMapFragment extends BaseFragment implements View.OnClickListener,
        BaiduMap.OnMapClickListener, BaiduMap.OnMapLongClickListener, BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {

    //定位间隔（毫秒）
    public static final int LOCATION_INTERVAL = 2000;
    //定位到当前位置时的最小缩放级别
    public static final float LOCATE_ZOOM = 17f;

    /**
     * Found anywhere in the inflated tree by findMapView; null when the layout has no map view,
     * and the map calls below check for that.
     */
    public MapView mapView;
    /**
     * Taken from mapView in initView; it stays null without a map view, which turns most map
     * methods here into no-ops.
     */
    public BaiduMap baiduMap;
    public FloatingActionButton locationButton;
    public View mapToolView;
    public View mapButtonLayout;
    public View mapToolLayout;
    public View compassView;
    public View closeView;

    /**
     * Built lazily by startLocation and set back to null by stopLocation, so null means location
     * is not running.
     */
    public LocationClient locationClient;
    /**
     * The last accepted fix; onMyLocationClick uses it to choose between recentring and asking for
     * a fix.
     */
    public MyPoiModel myLocation;
    //第一次定位时是否把地图移到当前位置
    public boolean autoLocate = true;
    /**
     * Set by the first fix that moves the map and never reset here, so with autoLocate on, only
     * that first fix recentres.
     */
    public boolean located = false;
    /**
     * Index into MyLocationConfiguration.LocationMode values, clamped by setLocationMode.
     */
    public int locationMode = 0;

    //宿主（首页或驾驶页）
    public Fragment hostFragment;
    public boolean searchActive;
    public boolean nightMode;
    public int poiType;
    /**
     * Set by selectPoi and setSelectedPoiInfo; clearSelection does not reset it.
     */
    public String selectedUid;
    public String selectedBrandId;
    /**
     * Last values given to setTopOffset and setBottomOffset, applied as a vertical translation to
     * the tool and button layouts.
     */
    public float topOffset;
    public float bottomOffset;

    //搜索结果点
    public final List<MyPoiModel> poiList = new ArrayList<>();
    /**
     * Holds the overlay added for each entry of poiList in the same order; clearOverlays removes
     * these from the map before emptying both lists.
     */
    public final List<Overlay> poiOverlays = new ArrayList<>();
    //选中的点
    public Marker selectedMarker;
    /**
     * Built on the first getOverlayOption call and then handed out as the same object each time.
     */
    public MarkerOptions overlayOption;

    /**
     * Kept as a field because this exact instance must be both registered and unregistered on the
     * location client.
     */
    public final BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Drops fixes that arrive after the fragment is detached.
            if (location == null || !isAdded()) return;
            // Only GPS, network and offline fixes are accepted; any other location type is
            // ignored, so it never replaces the current position.
            if (location.getLocType() != BDLocation.TypeGpsLocation
                    && location.getLocType() != BDLocation.TypeNetWorkLocation
                    && location.getLocType() != BDLocation.TypeOffLineLocation) return;
            MyPoiModel poi = toPoiModel(location);
            // The shared position is written first, so AppState already holds this fix when
            // updateLocation and any subclass override run.
            shareLocation(poi);
            updateLocation(poi);
        }
    };

    /** 子类的布局 */
    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Order matters: initView must set mapView and baiduMap before the subclass's initViews
        // can use them, and initData runs after both.
        initView(view);
        initViews(view);
        initData();
        return view;
    }

    /** 找到地图和地图按钮，设置地图回调 */
    @Override
    public void initView(View view) {
        mapView = findMapView(view);
        locationButton = view.findViewById(R.id.btn_location);
        mapToolView = view.findViewById(R.id.btn_map_tool);
        mapButtonLayout = view.findViewById(R.id.lay_map_button);
        mapToolLayout = view.findViewById(R.id.lay_map_tool);
        compassView = view.findViewById(R.id.btn_compass);
        closeView = view.findViewById(R.id.btn_close);
        // Each optional button is wired only if the layout contains it; all of them share this
        // fragment's onClick, which dispatches by view id.
        for (View v : new View[]{locationButton, mapToolView, compassView, closeView}) {
            if (v != null) v.setOnClickListener(this);
        }
        if (mapView != null) {
            baiduMap = mapView.getMap();
            baiduMap.setOnMapClickListener(this);
            baiduMap.setOnMapLongClickListener(this);
            baiduMap.setOnMarkerClickListener(this);
            baiduMap.setOnMapStatusChangeListener(this);
            // Tapping the location dot on the map does the same as the location button.
            baiduMap.setOnMyLocationClickListener(this::onMyLocationClick);
            // Location and any initial positioning wait for this callback, which leads to
            // onMapLoaded.
            baiduMap.setOnMapLoadedCallback(this);
        }
    }

    /**
     * Depth-first search that returns the first MapView found, so if a layout has several, the one
     * earliest in child order is used.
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

    /** 地图加载完成：显示我的位置并开始定位 */
    @Override
    public void onMapLoaded() {
        if (baiduMap == null) return;
        // The location layer follows isLocationEnabled, so a subclass returning false shows no
        // location dot and never starts location here.
        baiduMap.setMyLocationEnabled(isLocationEnabled());
        // The initial position is applied before location starts; with autoLocate still true, the
        // first fix afterwards moves the map to the user.
        if (hasInitialPosition()) moveToInitialPosition();
        if (isLocationEnabled()) startLocation();
        onMapPrepared();
    }

    /** 地图准备好（加载完成并开始定位之后） */
    public void onMapPrepared() {
    }

    public void onMapStatusReset() {
    }

    public void onPoiCleared() {
    }

    public void onReset() {
    }

    public boolean hasInitialPosition() {
        return false;
    }

    public void moveToInitialPosition() {
    }

    public boolean isLocationEnabled() {
        return true;
    }

    public boolean isSearchEnabled() {
        return true;
    }

    public boolean isMainMap() {
        return true;
    }

    public boolean isHeaderHidden() {
        return true;
    }

    public boolean isOldMapType() {
        return false;
    }

    public boolean useOldLayout() {
        return false;
    }

    public boolean isLongClickEnabled() {
        // Defaults to isMainMap, so a subclass that overrides only isMainMap also changes this.
        return isMainMap();
    }

    // ---- 定位 ----

    public final void startLocation() {
        // Returns without starting anything when there is no host context.
        if (getHostContext() == null) return;
        // The client is built only once; later calls only restart it if it has stopped.
        if (locationClient == null) {
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // Asks for coordinates in the same system the map SDK was initialised with, so fixes
            // line up with the map without conversion.
            option.setCoorType(SDKInitializer.getCoordType() == CoordType.GCJ02 ? "gcj02" : "bd09ll");
            option.setOpenGps(true);
            // Requests a fix every LOCATION_INTERVAL, that is every 2000 ms.
            option.setScanSpan(LOCATION_INTERVAL);
            option.setIsNeedAltitude(true);
            locationClient = new LocationClient(getHostContext());
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(locationListener);
        }
        if (!locationClient.isStarted()) locationClient.start();
    }

    public final void stopLocation() {
        if (locationClient != null) {
            // Unregistering and dropping the client means the next startLocation builds a new one
            // with the listener registered exactly once.
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
            locationClient = null;
        }
    }

    public final MyPoiModel toPoiModel(BDLocation location) {
        // Copies only position, speed, accuracy radius, direction and altitude; the time is the
        // device clock when the fix arrives.
        MyPoiModel poi = new MyPoiModel(0);
        poi.setLatitude(location.getLatitude());
        poi.setLongitude(location.getLongitude());
        poi.setSpeed(location.getSpeed());
        poi.setAccuracy(location.getRadius());
        poi.setDirection(location.getDirection());
        poi.setAltitude(location.getAltitude());
        poi.setTime(System.currentTimeMillis());
        return poi;
    }

    /** 把定位写进全局的当前位置（AppState.getMyLocation()） */
    public final void shareLocation(MyPoiModel poi) {
        // The fields of the shared object are overwritten in place instead of replacing it, so
        // code holding the AppState reference sees the new values.
        MyPoiModel shared = AppState.getMyLocation();
        shared.setLatitude(poi.getLatitude());
        shared.setLongitude(poi.getLongitude());
        shared.setSpeed(poi.getSpeed());
        shared.setAccuracy(poi.getAccuracy());
        shared.setDirection(poi.getDirection());
        shared.setAltitude(poi.getAltitude());
        shared.setTime(poi.getTime());
    }

    /** 新的定位：显示在地图上，第一次定位时移动地图 */
    public void updateLocation(MyPoiModel poiModel) {
        if (poiModel == null) return;
        // Stored before the map check, so the last fix is kept even while there is no map.
        myLocation = poiModel;
        if (baiduMap == null) return;
        baiduMap.setMyLocationData(new MyLocationData.Builder()
                .latitude(poiModel.getLatitude())
                .longitude(poiModel.getLongitude())
                .accuracy((float) poiModel.getAccuracy())
                .direction((float) poiModel.getDirection())
                .speed((float) poiModel.getSpeed())
                .build());
        // Example: with autoLocate true, the first fix sets located and jumps to that point at
        // zoom 17, and later fixes only move the dot. With autoLocate false, located stays false,
        // so turning autoLocate on later recentres on the next fix.
        if (autoLocate && !located) {
            located = true;
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                    new LatLng(poiModel.getLatitude(), poiModel.getLongitude()), LOCATE_ZOOM));
        }
    }

    /** 把地图移到当前位置；还没有位置时重新定位 */
    public boolean onMyLocationClick() {
        if (myLocation == null) {
            // With no fix yet, this asks a running client for one, or starts the client if
            // location is enabled; the map does not move and false is returned.
            if (locationClient != null) locationClient.requestLocation();
            else if (isLocationEnabled()) startLocation();
            return false;
        }
        if (baiduMap == null) return false;
        // Keeps a closer zoom and raises a farther one: zoom 19 stays 19, while zoom 12 becomes
        // 17.
        float zoom = Math.max(baiduMap.getMapStatus().zoom, LOCATE_ZOOM);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), zoom));
        return true;
    }

    public void setAutoLocate(boolean autoLocate) {
        this.autoLocate = autoLocate;
    }

    /** 0 普通，1 跟随，2 罗盘 */
    public void setLocationMode(int mode) {
        MyLocationConfiguration.LocationMode[] modes = MyLocationConfiguration.LocationMode.values();
        // Out-of-range modes are clamped to the first or last value, for example -1 becomes 0; the
        // index is stored even when there is no map.
        locationMode = Math.max(0, Math.min(modes.length - 1, mode));
        if (baiduMap != null)
            baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(modes[locationMode], true, null));
    }

    // ---- 地图回调 ----

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on the map removes the selected point but leaves the search result markers.
        clearSelection();
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker != null && marker.getExtraInfo() != null) {
            // Reads back the point that markerOf stored under the same key; markers without it are
            // ignored.
            MyPoiModel poi = marker.getExtraInfo().getParcelable(StringDecoder.decode(""));
            // Selecting by tapping a marker does not move the map.
            if (poi != null) selectPoi(poi, false);
        }
        // Returns true for every marker, marking each click as handled.
        return true;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Counter-rotates the compass view by the map rotation; it updates only when a gesture or
        // animation finishes.
        if (compassView != null)
            compassView.setRotation(-status.rotate);
    }

    @Override
    public void onClick(View view) {
        if (view == null) return;
        int id = view.getId();
        if (id == R.id.btn_location) {
            onMyLocationClick();
        } else if (id == R.id.btn_compass) {
            // Resets rotation and tilt while keeping the centre and zoom, then lets the subclass
            // react through onMapStatusReset.
            if (baiduMap != null)
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                        new MapStatus.Builder(baiduMap.getMapStatus()).rotate(0).overlook(0).build()));
            onMapStatusReset();
        } else if (id == R.id.btn_close) {
            // Close removes the search results and the selection, then calls the onReset hook.
            clearOverlays();
            onReset();
        } else if (id == R.id.btn_map_tool) {
            if (mapToolLayout != null)
                mapToolLayout.setVisibility(mapToolLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    // ---- 搜索结果和选中点 ----

    public void onPoisLoaded(int page, List<MyPoiModel> pois) {
    }

    public void onPoiSearchResult(int page, List<MyPoiModel> pois) {
        showPoiList(page, pois);
    }

    /** 把搜索结果显示为地图上的点 */
    public void showPoiList(int page, List<MyPoiModel> pois) {
        // Earlier results are removed first, so each page replaces the shown points rather than
        // adding to them. With a null list or no map, the map is left empty and onPoisLoaded is
        // not called.
        clearOverlays();
        if (pois == null || baiduMap == null) return;
        for (MyPoiModel poi : pois) {
            poiList.add(poi);
            // Result markers use z-index 10, below overlay-style markers (15) and the selected
            // marker (20).
            poiOverlays.add(baiduMap.addOverlay(markerOf(poi, 10)));
        }
        onPoisLoaded(page, pois);
    }

    public final MarkerOptions markerOf(MyPoiModel poi, int zIndex) {
        Bundle extra = new Bundle();
        extra.putParcelable(StringDecoder.decode(""), poi);
        return new MarkerOptions().position(new LatLng(poi.getLatitude(), poi.getLongitude()))
                .title(poi.getName()).zIndex(zIndex).extraInfo(extra);
    }

    public void selectPoi(MyPoiModel poi) {
        selectPoi(poi, true);
    }

    /** 选中一个点，move为true时把地图移过去 */
    public void selectPoi(MyPoiModel poi, boolean move) {
        clearSelection();
        // Clearing first keeps at most one selected marker; a null point only clears the old one.
        if (poi == null || baiduMap == null) return;
        selectedUid = poi.getUid();
        // The cast holds because an overlay added from MarkerOptions is a Marker.
        selectedMarker = (Marker) baiduMap.addOverlay(markerOf(poi, 20));
        if (move)
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(poi.getLatitude(), poi.getLongitude())));
    }

    public void showPoiOnMap(MyPoiModel poi) {
        selectPoi(poi, true);
    }

    public void setPoiAt(int position, MyPoiModel poi) {
        selectPoi(poi, true);
    }

    public void setSelectedPoiInfo(String uid, String brandId) {
        selectedUid = uid;
        selectedBrandId = brandId;
    }

    public void selectFavorite(FavoriteModel favorite) {
        if (favorite == null) return;
        // A favourite becomes a point with id 0 that carries only its name, address and
        // coordinates.
        MyPoiModel poi = new MyPoiModel(0);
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
        // Removes the marker from the map and forgets it; selectedUid is left as it was.
        if (selectedMarker != null) selectedMarker.remove();
        selectedMarker = null;
    }

    public void deleteSelected() {
        clearSelection();
    }

    /** 清除搜索结果和选中点 */
    public void clearOverlays() {
        // Also calls onPoiCleared each time, including from showPoiList just before new results
        // are drawn.
        for (Overlay overlay : poiOverlays) overlay.remove();
        poiOverlays.clear();
        poiList.clear();
        clearSelection();
        onPoiCleared();
    }

    public void clearRanging() {
        clearOverlays();
    }

    public void setSearchActive(boolean active) {
        searchActive = active;
        // Turning search off removes results and the selection; turning it on leaves the overlays
        // as they are.
        if (!active) clearOverlays();
    }

    // ---- 地图状态和图层 ----

    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

    public MapView getMapView() {
        return mapView;
    }

    public MapStatus getMapStatus() {
        return baiduMap == null ? null : baiduMap.getMapStatus();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        if (baiduMap != null) baiduMap.animateMapStatus(update);
    }

    public int getMapType() {
        // Reports the normal map type when there is no map.
        return baiduMap == null ? BaiduMap.MAP_TYPE_NORMAL : baiduMap.getMapType();
    }

    public void setMapType(int type) {
        if (baiduMap != null) baiduMap.setMapType(type);
    }

    public boolean isTrafficEnabled() {
        return baiduMap != null && baiduMap.isTrafficEnabled();
    }

    public void setTrafficEnabled(boolean enabled) {
        if (baiduMap != null) baiduMap.setTrafficEnabled(enabled);
    }

    public void setHeatMapEnabled(boolean enabled) {
        if (baiduMap != null) baiduMap.setBaiduHeatMapEnabled(enabled);
    }

    public void setHotMapVisible(boolean visible) {
        setHeatMapEnabled(visible);
    }

    public void setCompassEnabled(boolean enabled) {
        if (baiduMap != null) baiduMap.setCompassEnable(enabled);
    }

    public void setCompassVisible(boolean visible) {
        setCompassEnabled(visible);
        // Switches the map's own compass and the compass button together.
        if (compassView != null) compassView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCloseVisible(boolean visible) {
        if (closeView != null) closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 夜间模式：打开/关闭自定义（深色）样式 */
    public void setNightMode(boolean night) {
        nightMode = night;
        // Only switches the custom style on or off; the style used is whatever path setMapStyle
        // last set.
        if (mapView != null) mapView.setMapCustomStyleEnable(night);
    }

    public void setMapStyle(String stylePath, boolean enable) {
        if (mapView == null) return;
        mapView.setMapCustomStylePath(stylePath);
        mapView.setMapCustomStyleEnable(enable);
    }

    /** 导航模式：罗盘跟随并倾斜地图 */
    public void applyNavigationMode(boolean on) {
        // On selects mode index 2 and tilts the map by 45 degrees; off selects index 0 and
        // flattens it. Centre, zoom and rotation are kept in both cases.
        setLocationMode(on ? 2 : 0);
        if (baiduMap != null)
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder(baiduMap.getMapStatus()).overlook(on ? -45 : 0).build()));
    }

    public void setTopOffset(float offset) {
        topOffset = offset;
        if (mapToolLayout != null) mapToolLayout.setTranslationY(offset);
    }

    public void setBottomOffset(float offset) {
        bottomOffset = offset;
        if (mapButtonLayout != null) mapButtonLayout.setTranslationY(offset);
    }

    public void refreshMap() {
        if (mapView != null) mapView.invalidate();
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

    public FloatingActionButton getLocationButton() {
        return locationButton;
    }

    public View getMapToolView() {
        return mapToolView;
    }

    public View getMapButtonLayout() {
        return mapButtonLayout;
    }

    public View getMapToolLayout() {
        return mapToolLayout;
    }

    /** 覆盖物（收藏点等）的点样式 */
    public MarkerOptions getOverlayOption() {
        // Anchored at the marker's centre and drawn at z-index 15, between result markers and the
        // selected marker.
        if (overlayOption == null) overlayOption = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(15);
        return overlayOption;
    }

    // ---- 生命周期 ----

    @Override
    public void onResume() {
        super.onResume();
        // The map view follows the fragment's resume, pause and destroy steps.
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        // Pauses the map before super, mirroring onResume, which resumes it after super.
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Location is stopped before the map view is destroyed, so no new fix is drawn on a
        // destroyed map.
        stopLocation();
        if (mapView != null) mapView.onDestroy();
        super.onDestroyView();
    }
}
