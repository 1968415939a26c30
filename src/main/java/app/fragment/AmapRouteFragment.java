/*
 * Plans routes between a start and an end point, with optional waypoints, draws them on the map
 * and hands off to a navigation screen. onMapLoaded sets mapLoaded and calls restoreFromBundle,
 * which reads the arguments and calls calculateRoute. That either asks AMapNavi for independent
 * multi-route planning, with results arriving in onIndependentCalculateSuccess or
 * onIndependentCalculateFail, or runs a RouteSearch whose onWalkRouteSearched, onRideRouteSearched
 * or onDriveRouteSearched callback draws through a RouteController. Successful AMapNavi results
 * are stored in AppState and rendered by showNaviPaths into routeOverLayList, where selectRoute
 * highlights one path. isCalculating blocks a second planning call while one is pending, and
 * isStartingNavi tells onDestroyView to keep AMapNavi and the stored paths for the navigation
 * screen.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviIndependentRouteListener;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviTheme;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.NaviSetting;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapRestrictionInfo;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.hjq.toast.ToastUtils;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.PermissionUtils;
import app.util.StringUtils;
import app.util.TaskExecutor;
import app.util.ThemeManager;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.navi.RouteActivity;

import app.adapter.NaviPathAdapter;
import app.adapter.RouteDetailsAdapter;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.CarNaviActivity;
import me.taldano.bmap.NaviActivity;
import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.model.RouteDetailsModel;
import me.taldano.bmap.services.AimlessModeServices;
import me.taldano.bmap.view.LinearLayoutListView;

import app.track2.BaseMapFragment2;

import app.sync.AppStorage;
import app.sync.SettingsStore;

import app.literals.AppState;

import app.model.CarInfo;
import app.model.RoutePlanItem;

import app.navigation.NaviPageCallback;

import app.format.DistanceFormatter;
import app.overlay.DriveRouteController;
import app.overlay.RideRouteController;
import app.overlay.RouteController;
import app.overlay.WalkRouteController;

/**
 * 高德规划路线页面。
 */
public class AmapRouteFragment extends BaseMapFragment2 implements View.OnClickListener, NaviPathAdapter.NaviPathClickListener, RouteSearch.OnRouteSearchListener, AMapNaviIndependentRouteListener {

    /**
     * 地图是否加载完成
     */
    public boolean mapLoaded = false;

    /**
     * 恢复时是否需要重新规划路线
     */
    public boolean resumePending = false;

    /**
     * 设置恢复时是否重新规划路线
     *
     * @param resumePending 是否重新规划
     */
    public void setResumePending(boolean resumePending) {
        // onResume reads this together with mapLoaded and clears it after one recalculation, so
        // each true value triggers one replan at most.
        this.resumePending = resumePending;
    }


    /**
     * Assigned in onViewCreated and cleared in onDestroyView, so getInstance returns null before
     * the view exists and after it is destroyed.
     */
    public static AmapRouteFragment instance;

    /**
     * Visible when one path is shown, either from showAmapPathInfo or from a RouteSearch result
     * via showPathInfo; its visibility is always set opposite to planListView's.
     */
    public LinearLayout planSingleLayout;
    /**
     * 多路线列表
     */
    public LinearLayoutListView planListView;

    /**
     * Hosts the bottom sheet driven by bottomSheetBehavior; it is collapsed on each new
     * calculation and on map taps, and toggled by taps on lay_details.
     */
    public FrameLayout navigationSheetLayout;

    /**
     * Made visible by onCalcRouteError and by showNaviPaths when the group holds zero paths;
     * hidden again only when showNaviPaths gets at least one path.
     */
    public FrameLayout noDataLayout;

    /**
     * 规划路线加载中
     */
    public ProgressBar progressBar;
    /**
     * 路线设置
     */
    public FloatingActionButton settingButton;
    /**
     * Obtained from navigationSheetLayout in initView, so initView must run before onClick,
     * onMapClick or calculateRoute touch it.
     */
    public BottomSheetBehavior bottomSheetBehavior;
    public TextView routeText;
    public TextView infoText;
    public Button naviButton;
    public RecyclerView detailsRecycler;
    public MyPoiModel startPoi;
    public MyPoiModel endPoi;
    /**
     * Read from the arguments in restoreFromBundle. Values 1, 2 and 3 each pick a branch in
     * calculateRoute, and any other value plans nothing. It also enables the traffic line in
     * addRouteOverlay and the waypoint button in showPoiMenu, both only for 3.
     */
    public int routeType;
    public RouteDetailsAdapter detailsAdapter;
    /**
     * Created only in the RouteSearch callbacks. The old one is removed from the map before each
     * replacement, and clearRouteOverlays nulls it.
     */
    public RouteController routeController;
    /**
     * Set in calculateRoute after the early guards pass, so it stays null when calculateRoute
     * returned before reaching AMapNavi.getInstance; every later use is null-checked.
     */
    public AMapNavi aMapNavi;
    /**
     * May be null. When non-empty, each entry becomes an intermediate point in list order, for
     * planning in calculateRoute and for the navigation page in startNavi.
     */
    public ArrayList<MyPoiModel> waypoints; // 途经点列表
    public NaviPathAdapter pathAdapter;
    /**
     * Created only in the offline driving branch of startNavi; onDestroyView calls release on it
     * when it is set.
     */
    public NaviPageCallback naviPageCallback; // 保存导航页回调引用
    /**
     * Straight start-to-end line drawn by showNaviPaths; the previous line is removed before a new
     * one is added, so at most one exists.
     */
    public Polyline polyline;
    /**
     * Overlays are appended in the order addRouteOverlay is called. selectRoute treats their
     * positions as indices into AppState's path group when it reads restriction info.
     */
    public LinkedList<RouteOverLay> routeOverLayList = new LinkedList<>();
    /**
     * Base for overlay z order. An overlay gets (length - index) + zindex, so earlier paths sit
     * above later ones. Example with 3 paths from -1000: overlays get -997, -998 and -999, then
     * showNaviPaths raises zindex to -997, and selecting index 2 sets that overlay to -996, above
     * the rest.
     */
    public int zindex = -1000;
    /**
     * Written only through setLoading. calculateRoute returns early while it is true, and it is
     * cleared by showNaviPaths and onCalcRouteError. The RouteSearch branches in calculateRoute
     * never set it.
     */
    public boolean isCalculating = false;
    /**
     * Set right before the host activity finishes in startDriveNaviPage and startRouteNaviPage, so
     * onDestroyView leaves the stored paths and the AMapNavi singleton in place.
     */
    public boolean isStartingNavi = false; // 标记是否正在启动导航页面

    public AmapRouteFragment() {
        // Clears any path group left in shared state, so startNavi and selectRoute cannot act on
        // paths planned by an earlier fragment.
        AppState.setRoutePaths(null);
    }

    /**
     * 获取当前实例
     *
     * @return Fragment实例
     */
    public static AmapRouteFragment getInstance() {
        return instance;
    }

    /**
     * 创建Fragment
     *
     * @return 新的AmapRouteFragment
     */
    public static AmapRouteFragment newInstance() {
        // Sets no arguments; the caller must supply them through setArguments, or
        // restoreFromBundle keeps null points and calculateRoute returns at once.
        return new AmapRouteFragment();
    }

    @Override
    public int getLayoutId() {
        // Map types 1 and 2 pick the old layout through useOldLayout; every other map type gets
        // the new one.
        if (useOldLayout()) {
            return R.layout.fragment_map_amap_route_old;
        }

        return R.layout.fragment_map_amap_route_new;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        planSingleLayout = findView(view, R.id.lay_plan_0);
        planListView = findView(view, R.id.lay_plan_all);
        noDataLayout = findView(view, R.id.lay_no_data);
        infoText = findView(view, R.id.text_info);
        detailsRecycler = findView(view, R.id.recycler_details);
        routeText = findView(view, R.id.text_route);
        infoText = findView(view, R.id.text_info);
        naviButton = findView(view, R.id.btn_navi_1);
        progressBar = findView(view, R.id.progress_bar);
        settingButton = findView(view, R.id.btn_setting);
        // The label comes from a decoded text, which overrides whatever the layout declares.
        naviButton.setText(StringDecoder.decode(""));
        naviButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        // btn_navi_go and btn_navi_0 go to startNavi with simulation off and on, while btn_navi_1
        // goes through startNaviWithLocationCheck instead.
        findView(view, R.id.btn_navi_go).setOnClickListener(this);
        findView(view, R.id.btn_navi_0).setOnClickListener(this);

        findView(view, R.id.lay_details).setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getHostActivity());
        // The route step list scrolls vertically; setRouteDetails fills it later.
        manager.setOrientation(RecyclerView.VERTICAL);
        detailsRecycler.setLayoutManager(manager);

        navigationSheetLayout = findView(view, R.id.lay_navigation);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the view's layout params
        // carry a BottomSheetBehavior inside a CoordinatorLayout, so both layouts must provide
        // one.
        bottomSheetBehavior = BottomSheetBehavior.from(navigationSheetLayout);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    @Override
    public boolean isNightModeEnabled() {
        // Always returns false, so this page stays in day style whatever the app theme is.
        return false;
    }


    @Override
    public boolean useOldLayout() {
        // Reads the map type twice from AppState; only the values 1 and 2 return true.
        return AppState.getMapType() == 1 || AppState.getMapType() == 2;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here rather than in the constructor, so other code reaching this fragment through
        // getInstance only sees it once its views exist.
        instance = this;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The map must already be loaded, because calculateRoute's results draw overlays on it;
        // otherwise the pending flag stays set until a later resume.
        if (mapLoaded && resumePending) {
            // 恢复路线计算，显示路线数据
            calculateRoute(routeType);
            setResumePending(false);
        }
    }

    @Override
    public void onDestroyView() {
        // The navigation screen reads the stored paths after this fragment is gone, so they are
        // kept when a hand-off is in progress.
        if (!isStartingNavi) {
            AppState.setRoutePaths(null);
        }
        // AMapNavi is torn down only when an instance was obtained, AimlessModeServices is not
        // running and no navigation screen is starting. AMapNavi.destroy releases the singleton,
        // so the next getInstance builds a fresh one.
        if (aMapNavi != null && !AppUtils.isServiceRunning(BMapApplication.getInstance(), AimlessModeServices.class.getName()) && !isStartingNavi) {
            // 只有在导航页面没有启动时才销毁 AMapNavi
            aMapNavi.stopNavi();
            AMapNavi.destroy();
        }

        // 清理导航页回调
        if (naviPageCallback != null) {
            naviPageCallback.release();
        }

        // Cleared before super.onDestroyView so that getInstance returns null from here on.
        instance = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lay_details: {
                // Any state other than expanded, including collapsed, dragging or settling,
                // expands the sheet; only the expanded state collapses it.
                if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            }
            case R.id.btn_setting: {
                openSettings();
                break;
            }
            case R.id.btn_navi_go: {
                // Both buttons pass the current routeType and offline preference; only the
                // simulation flag differs.
                startNavi(routeType, SettingsStore.getInstance().isOfflineMode(), false);
                break;
            }
            case R.id.btn_navi_0: {
                startNavi(routeType, SettingsStore.getInstance().isOfflineMode(), true);
                break;
            }
            case R.id.btn_navi_1: {
                startNaviWithLocationCheck();
                break;
            }
        }
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();

        mapLoaded = true;
        // Fits the camera to the start and end points with 5 pixels of padding before any route
        // exists; nothing moves if either point is missing.
        if (getAMap() != null && startPoi != null && endPoi != null) {
            LatLngBounds latLngBounds = new LatLngBounds(startPoi.getLatLng(), endPoi.getLatLng());
            getAMap().moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 5));
        }

        // The first planning run starts here, after the map has loaded, so that overlays and
        // camera moves have a map to act on.
        restoreFromBundle(getArguments());
    }

    @Override
    public void onMapClick(LatLng latLng) {
        super.onMapClick(latLng);
        ((RouteActivity) getHostActivity()).onMapTouched();
        // A tap on the map only collapses a fully expanded sheet; other states are left alone.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        super.onMapLongClick(latLng);

        // Long-pressed points get a decoded name and no uid, and showPoiMenu lets the user use the
        // point as start, end or waypoint.
        MyPoiModel poiModel = new MyPoiModel(1);
        poiModel.setName(StringDecoder.decode(""));
        poiModel.setLatitude(latLng.latitude);
        poiModel.setLongitude(latLng.longitude);
        showPoiMenu(poiModel);
    }

    @Override
    public void onPOIClick(Poi poi) {
        super.onPOIClick(poi);

        // Tapped map POIs keep their name and POI id, which later becomes the uid passed to
        // NaviPoi.
        MyPoiModel poiModel = new MyPoiModel(1);
        poiModel.setName(poi.getName());
        poiModel.setLatitude(poi.getCoordinate().latitude);
        poiModel.setLongitude(poi.getCoordinate().longitude);
        poiModel.setUid(poi.getPoiId());
        showPoiMenu(poiModel);
    }

    /**
     * 规划路线失败
     *
     * @param result 失败结果
     */
    @Override
    public void onIndependentCalculateFail(AMapCalcRouteResult result) {
        // View updates are posted through runOnUi so they happen on the UI thread.
        runOnUi(() ->  onCalcRouteError(result) );
    }

    /**
     * 规划路线成功
     *
     * @param aMapNaviPathGroup 规划结果
     */
    @Override
    public void onIndependentCalculateSuccess(AMapNaviPathGroup aMapNaviPathGroup) {
        // Stored before the UI update is posted, so startNavi, selectRoute and the auto-start
        // check in showNaviPaths see the group.
        AppState.setRoutePaths(aMapNaviPathGroup);
        runOnUi(() ->  showNaviPaths(aMapNaviPathGroup) );

    }

    /**
     * Clears the loading flag, which allows a new calculateRoute call, and shows the empty view.
     * Error code 16 gets a message with only the code; any other code also includes the
     * description and detail. A null result shows no message.
     */
    private void onCalcRouteError(AMapCalcRouteResult result) {
        setLoading(false);
        noDataLayout.setVisibility(View.VISIBLE);

        if (result != null) {
            if (result.getErrorCode() == 16) {
                onMessage(StringDecoder.decode("") + result.getErrorCode() + StringDecoder.decode(""));
            } else {
                onMessage(StringDecoder.decode("") + result.getErrorCode() + StringDecoder.decode("") + result.getErrorDescription() + StringDecoder.decode("") + result.getErrorDetail());
            }
        }
    }

    /**
     * 公交路线获取结果
     *
     * @param busRouteResult BusRouteResult
     * @param i              int
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    /**
     * 驾车路线获取结果
     *
     * @param driveRouteResult DriveRouteResult
     * @param i                int
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        // Only result code 1000 is handled. Any other code, a null result or an empty path list
        // returns without touching the views.
        if (i == 1000) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() <= 0) {
                    return;
                }
            } else {
                return;
            }

            // Only the first path is drawn and described; any alternatives are ignored.
            DrivePath drivePath = driveRouteResult.getPaths().get(0);
            List<RouteDetailsModel> details = new ArrayList<>();
            if (drivePath.getSteps() != null && !drivePath.getSteps().isEmpty()) {
                for (DriveStep step : drivePath.getSteps()) {
                    // Each step becomes one list row with icon type 0 and the step's instruction
                    // text.
                    details.add(new RouteDetailsModel(0, step.getInstruction()));
                }
            }

            showPathInfo(drivePath);
            setRouteDetails(details);

            // The previous route is taken off the map first, so only one RouteSearch route is
            // visible at a time.
            if (routeController != null) {
                routeController.removeFromMap();
                routeController = null;
            }

            routeController = new DriveRouteController(getActivity(), this.getAMap(), drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos(), null);
            routeController.setNodeIconVisibility(true);

            // The float distance is truncated toward zero by the int cast, for example 1234.8
            // becomes 1234.
            int dis = (int) driveRouteResult.getPaths().get(0).getDistance();

            routeController.setDistance(dis);
            routeController.setLabelVisible(false);

            ((DriveRouteController) routeController).setColorfulLine(true);
            ((DriveRouteController) routeController).addToMap();
            routeController.zoomToSpan();

        }
    }


    /**
     * 步行路线获取结果
     *
     * @param walkRouteResult WalkRouteResult
     * @param i               int
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
        // Handled the same way as the driving result: code 1000 with at least one path, then only
        // the first path is used.
        if (i == 1000) {
            if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
                if (walkRouteResult.getPaths().size() <= 0) {
                    return;
                }
            } else {
                return;
            }

            WalkPath walkPath = walkRouteResult.getPaths().get(0);

            List<RouteDetailsModel> details = new ArrayList<>();
            if (walkPath.getSteps() != null && !walkPath.getSteps().isEmpty()) {
                for (WalkStep step : walkPath.getSteps()) {
                    details.add(new RouteDetailsModel(0, step.getInstruction()));
                }
            }

            showPathInfo(walkPath);
            setRouteDetails(details);

            if (routeController != null) {
                routeController.removeFromMap();
                routeController = null;
            }

            // The walking controller takes no extra argument, unlike DriveRouteController, which
            // receives null.
            routeController = new WalkRouteController(getActivity(), this.getAMap(), walkPath, walkRouteResult.getStartPos(), walkRouteResult.getTargetPos());
            routeController.setNodeIconVisibility(true);

            int dis = (int) walkRouteResult.getPaths().get(0).getDistance();

            routeController.setDistance(dis);
            routeController.setLabelVisible(false);

            ((WalkRouteController) routeController).addToMap();
            routeController.zoomToSpan();
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
        // Handled the same way as the other RouteSearch results: code 1000 with at least one path,
        // then only the first path is used.
        if (i == 1000) {
            if (rideRouteResult != null && rideRouteResult.getPaths() != null) {
                if (rideRouteResult.getPaths().size() <= 0) {
                    return;
                }
            } else {
                return;
            }

            RidePath ridePath = rideRouteResult.getPaths().get(0);

            List<RouteDetailsModel> details = new ArrayList<>();
            if (ridePath.getSteps() != null && !ridePath.getSteps().isEmpty()) {
                for (RideStep step : ridePath.getSteps()) {
                    details.add(new RouteDetailsModel(0, step.getInstruction()));
                }
            }

            showPathInfo(ridePath);
            setRouteDetails(details);

            if (routeController != null) {
                routeController.removeFromMap();
                routeController = null;
            }

            // Built like the walking controller, with the same start and target taken from the
            // result.
            routeController = new RideRouteController(getActivity(), this.getAMap(), ridePath, rideRouteResult.getStartPos(), rideRouteResult.getTargetPos());
            routeController.setNodeIconVisibility(true);

            int dis = (int) rideRouteResult.getPaths().get(0).getDistance();

            routeController.setDistance(dis);
            routeController.setLabelVisible(false);

            ((RideRouteController) routeController).addToMap();
            routeController.zoomToSpan();
        }
    }

    public final void openSettings() {

    }

    @Override
    public void onPathClick(int pathIndex, RoutePlanItem routePlanItem) {
        // Returns quietly for a missing item or path. selectRoute updates overlays and the shared
        // selection before the steps of the tapped path are listed.
        if (routePlanItem == null || routePlanItem.getPath() == null) return;
        selectRoute(pathIndex);
        showRouteSteps(routePlanItem.getPath().getSteps());
        // The index is bounds-checked against the adapter. Every item is deselected first, so
        // exactly one item ends up selected, and the list is rebuilt with the same removeAllViews
        // and refreshViews pair that setupPathSelector uses.
        if (pathAdapter != null && pathAdapter.getData() != null && !pathAdapter.getData().isEmpty() && pathIndex < pathAdapter.getData().size()) {
            for (RoutePlanItem item : pathAdapter.getData()) {
                item.setSelected(false);
            }
            pathAdapter.getData().get(pathIndex).setSelected(true);
            pathAdapter.notifyDataSetChanged();
            planListView.removeAllViews();
            planListView.refreshViews();
        }
    }

    /**
     * A null bundle keeps the current points, waypoints and route type, and the route is still
     * recalculated with them.
     */
    public void restoreFromBundle(Bundle bundle) {
        if (bundle != null) {
            startPoi = bundle.getParcelable(StringDecoder.decode(""));
            endPoi = bundle.getParcelable(StringDecoder.decode(""));
            waypoints = bundle.getParcelableArrayList(StringDecoder.decode(""));
            routeType = bundle.getInt(StringDecoder.decode(""));
        }

        // When the start point's name equals a particular decoded text and a last known location
        // exists, that location replaces the start point.
        if (startPoi != null && StringDecoder.decode("").equals(startPoi.getName()) && AppState.getLastLocation() != null) {
            startPoi = AppState.getLastLocation();
        }

        calculateRoute(routeType);
    }

    /**
     * The guards run in a fixed order: both points present, no calculation pending, network
     * available. The details, texts and overlays are then cleared before the terrain preference is
     * checked, so a false preference leaves an emptied page.
     */
    public final void calculateRoute(int varType) {
        if (startPoi == null || endPoi == null) return;
        if (isCalculating) {
            return;
        }

        if (!AppUtils.isNetworkAvailable(getHostActivity())) {
            onMessage(StringDecoder.decode(""));
            return;
        }

        setRouteDetails(null);
        infoText.setText("");
        routeText.setText("");
        planSingleLayout.setVisibility(View.GONE);
        planListView.setVisibility(View.GONE);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        clearRouteOverlays();

        if (!SettingsStore.getInstance().isTerrain()) {
            return;
        }

        // The privacy flags are set before AMapNavi.getInstance. If getInstance throws
        // AMapException, a toast is shown and the host activity is finished.
        NaviSetting.updatePrivacyShow(getHostActivity(), true, true);
        NaviSetting.updatePrivacyAgree(getHostActivity(), true);
        try {
            aMapNavi = AMapNavi.getInstance(getHostActivity());
        } catch (AMapException e) {
            e.printStackTrace();
            ToastUtils.show(StringDecoder.decode(""));
            getHostActivity().finish();
            return;
        }
        aMapNavi.setMultipleRouteNaviMode(true);
        // Each branch passes a different mode number as the fifth argument of
        // independentCalculateRoute: routeType 1 passes 3, routeType 2 passes 2 and routeType 3
        // passes 1.
        if (varType == 1) {
            naviButton.setVisibility(View.GONE);

            NaviPoi naviPoi_A = new NaviPoi(startPoi.getName(), startPoi.getLatLng(), startPoi.getUid());
            NaviPoi naviPoi_B = new NaviPoi(endPoi.getName(), endPoi.getLatLng(), endPoi.getUid());

            // With map type 3 and the sound preference on, aMapNavi.calculateWalkRoute is called
            // and a RouteSearch runs as well; the visible result comes through
            // onWalkRouteSearched. The loading flag is not set here, and a RouteSearch constructor
            // failure returns silently.
            if (AppState.getMapType() == 3 && SettingsStore.getInstance().isSound()) {
                aMapNavi.calculateWalkRoute(naviPoi_A, naviPoi_B, TravelStrategy.SINGLE);
                RouteSearch walkRoute = null;
                try {
                    walkRoute = new RouteSearch(getActivity());
                } catch (com.amap.api.services.core.AMapException e) {
                    e.printStackTrace();
                    return;
                }
                walkRoute.setRouteSearchListener(this);
                RouteSearch.FromAndTo mFromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(startPoi.getLatitude(), startPoi.getLongitude()), new LatLonPoint(endPoi.getLatitude(), endPoi.getLongitude()));
                RouteSearch.WalkRouteQuery mWalkRouteQuery = new RouteSearch.WalkRouteQuery(mFromAndTo);
                walkRoute.calculateWalkRouteAsyn(mWalkRouteQuery);
                return;
            } else {
                // Loading is set before the request, so a second calculateRoute call is blocked
                // until a success or failure callback clears it.
                setLoading(true);
                if (waypoints != null && !waypoints.isEmpty()) {
                    // 有途经点
                    List<NaviPoi> wayPoints = new ArrayList<>();
                    for (MyPoiModel waypoint : waypoints) {
                        NaviPoi wpPoi = new NaviPoi(waypoint.getName(), waypoint.getLatLng(), waypoint.getUid());
                        wayPoints.add(wpPoi);
                    }
                    int aMapNaviPathType = TravelStrategy.MULTIPLE.getValue();
                    aMapNavi.independentCalculateRoute(naviPoi_A, naviPoi_B, wayPoints, aMapNaviPathType, 3, this);
                } else {
                    int aMapNaviPathType = TravelStrategy.MULTIPLE.getValue();
                    aMapNavi.independentCalculateRoute(naviPoi_A, naviPoi_B, null, aMapNaviPathType, 3, this);
                }
            }
        } else if (varType == 2) {
            naviButton.setVisibility(View.GONE);
            NaviPoi naviPoi_A = new NaviPoi(startPoi.getName(), startPoi.getLatLng(), startPoi.getUid());
            NaviPoi naviPoi_B = new NaviPoi(endPoi.getName(), endPoi.getLatLng(), endPoi.getUid());

            // Mirrors the walking branch, using calculateRideRoute and a RideRouteQuery whose
            // result arrives in onRideRouteSearched.
            if (AppState.getMapType() == 3 && SettingsStore.getInstance().isSound()) {
                aMapNavi.calculateRideRoute(naviPoi_A, naviPoi_B, TravelStrategy.SINGLE);
                RouteSearch rideRoute = null;
                try {
                    rideRoute = new RouteSearch(getActivity());
                } catch (com.amap.api.services.core.AMapException e) {
                    e.printStackTrace();
                    return;
                }
                rideRoute.setRouteSearchListener(this);
                RouteSearch.FromAndTo mFromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(startPoi.getLatitude(), startPoi.getLongitude()), new LatLonPoint(endPoi.getLatitude(), endPoi.getLongitude()));
                RouteSearch.RideRouteQuery mRideRouteQuery = new RouteSearch.RideRouteQuery(mFromAndTo);
                rideRoute.calculateRideRouteAsyn(mRideRouteQuery);
                return;
            } else {
                setLoading(true);
                if (waypoints != null && !waypoints.isEmpty()) {
                    // 有途经点
                    List<NaviPoi> wayPoints = new ArrayList<>();
                    for (MyPoiModel waypoint : waypoints) {
                        NaviPoi wpPoi = new NaviPoi(waypoint.getName(), waypoint.getLatLng(), waypoint.getUid());
                        wayPoints.add(wpPoi);
                    }
                    int aMapNaviPathType = TravelStrategy.MULTIPLE.getValue();
                    aMapNavi.independentCalculateRoute(naviPoi_A, naviPoi_B, wayPoints, aMapNaviPathType, 2, this);
                } else {
                    int aMapNaviPathType = TravelStrategy.MULTIPLE.getValue();
                    aMapNavi.independentCalculateRoute(naviPoi_A, naviPoi_B, null, aMapNaviPathType, 2, this);
                }
            }
        } else if (varType == 3) {
            // Only this branch shows naviButton; the other two hide it.
            naviButton.setVisibility(View.VISIBLE);
            boolean isRoute = SettingsStore.getInstance().isRoute();
            boolean isTools = SettingsStore.getInstance().isAvoidTolls();
            boolean isAvoidHighway = SettingsStore.getInstance().isAvoidHighway();
            boolean isSnap = SettingsStore.getInstance().isSnap();
            // Starts at 10 and is replaced by strategyConvert only when at least one of the four
            // preferences is on. strategyConvert receives the highway flag before the toll flag,
            // which is a different order from the order the locals are read in.
            int Strategy = 10;

            if (isRoute || isTools || isAvoidHighway || isSnap) {
                Strategy = aMapNavi.strategyConvert(isRoute, isAvoidHighway, isTools, isSnap, true);
            }

            // 尝试设置车辆信息
            try {
                // Car info is applied only when it is enabled and has a non-empty plate number.
                // Any exception is logged and planning continues without it.
                CarInfo carInfo = AppStorage.getInstance().getConfig();
                if (carInfo != null && carInfo.isEnabled() && carInfo.getPlateNumber() != null && !carInfo.getPlateNumber().isEmpty()) {
                    aMapNavi.setCarInfo(carInfo.toAMapCarInfo());
                }
            } catch (Exception e) {
                AppLogger.printError(e);
            }

            NaviPoi naviPoi_A = new NaviPoi(startPoi.getName(), startPoi.getLatLng(), startPoi.getUid());
            NaviPoi naviPoi_B = new NaviPoi(endPoi.getName(), endPoi.getLatLng(), endPoi.getUid());

            if (waypoints != null && !waypoints.isEmpty()) {
                // 有途经点
                List<NaviPoi> wayPoints = new ArrayList<>();
                for (MyPoiModel waypoint : waypoints) {
                    NaviPoi wpPoi = new NaviPoi(waypoint.getName(), waypoint.getLatLng(), waypoint.getUid());
                    wayPoints.add(wpPoi);
                }
                setLoading(true);
                aMapNavi.independentCalculateRoute(naviPoi_A, naviPoi_B, wayPoints, Strategy, 1, this);
            } else {
                setLoading(true);
                aMapNavi.independentCalculateRoute(naviPoi_A, naviPoi_B, null, Strategy, 1, this);
            }
        }
    }

    /**
     * Runs on the UI thread through runOnUi. Zero paths show the empty view. One path fills the
     * single layout; several paths fill the selector and get one overlay each. A straight
     * start-to-end line is then drawn, and navigation may start automatically.
     */
    private void showNaviPaths(AMapNaviPathGroup aMapNaldPaths) {
        setLoading(false);
        int pathCount = aMapNaldPaths.getPathCount();
        if (pathCount == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            noDataLayout.setVisibility(View.GONE);
        }

        clearRouteOverlays();

        // 显示路线
        if (aMapNaldPaths.getPathCount() == 1) {
            planListView.setVisibility(View.GONE);
            planSingleLayout.setVisibility(View.VISIBLE);
            // 显示路线信息等
            AMapNaviPath path = aMapNaldPaths.getMainPath();
            addRouteOverlay(0, 1, path);
            showAmapPathInfo(path);
            showRouteSteps(path.getSteps());
        } else {
            planListView.setVisibility(View.VISIBLE);
            planSingleLayout.setVisibility(View.GONE);

            // 显示路线选择列表
            setupPathSelector(aMapNaldPaths.getNaviPaths());

            // 显示路线
            for (int i = 0; i < aMapNaldPaths.getPathCount(); i++) {
                AMapNaviPath path = aMapNaldPaths.getPath(i);
                if (path != null) {
                    addRouteOverlay(i, aMapNaldPaths.getPathCount(), path);
                }
            }

            // Raising the base by the path count keeps later z values above every overlay just
            // added, so selectRoute's increment puts the chosen route on top.
            zindex += aMapNaldPaths.getPathCount();

            aMapNaldPaths.selectRouteWithIndex(12);

            // 显示主路线的步骤
            AMapNaviPath path = aMapNaldPaths.getMainPath();
            // getMainPath supplies the steps shown here, while the selector marks its first item
            // as selected.
            showRouteSteps(path.getSteps());
        }

        List<LatLng> points = new ArrayList<>();
        points.add(startPoi.getLatLng());
        points.add(endPoi.getLatLng());

        if (polyline != null) {
            polyline.remove();
        }

        // Width is 6 and the colour is ARGB with alpha 0x88, so the line is partly transparent.
        polyline = getAMap().addPolyline(new PolylineOptions().addAll(points).width(6).color(0x8800FF00));

        // 如果需要立即开始导航，则开始导航
        if (getArguments() != null && getArguments().getBoolean(StringDecoder.decode(""), false) && AppState.getRoutePaths() != null) {
            AppState.getRoutePaths().selectRouteWithIndex(12);
            startNavi(routeType, SettingsStore.getInstance().isOfflineMode(), false);
        }
    }

    /**
     * Resets the camera tilt to 0, then styles the overlay: the one at index 0 is opaque with
     * arrows and passed-route display and schedules refreshMapView(0) after 200 ms, while the
     * others are drawn at 0.4 transparency.
     */
    public final void addRouteOverlay(int index, int length, AMapNaviPath path) {
        getAMap().moveCamera(CameraUpdateFactory.changeTilt(0));
        RouteOverLay amapOverlay = new RouteOverLay(getAMap(), path, getHostActivity());
        amapOverlay.setTrafficLine(routeType == 3);
        amapOverlay.setLightsVisible(false);
        amapOverlay.setZindex((length - index) + zindex);

        if (index == 0) {
            amapOverlay.setTransparency(1);
            amapOverlay.setArrowOnRoute(true);
            amapOverlay.setPassRouteVisible(true);
            TaskExecutor.getInstance().postDelayed(200, () -> onRouteZoomDone());
        } else {
            amapOverlay.setTransparency(0.4f);
            amapOverlay.setArrowOnRoute(false);
            amapOverlay.setPassRouteVisible(false);
        }

        amapOverlay.addToMap();
        if (getAMap() != null && amapOverlay.getAMapNaviPath() != null && amapOverlay.getAMapNaviPath().getBoundsForPath() != null) {
            // The camera fits each added path's bounds with 100 pixels of padding, so after the
            // loop in showNaviPaths the view ends on the last drawn path.
            getAMap().moveCamera(CameraUpdateFactory.newLatLngBounds(amapOverlay.getAMapNaviPath().getBoundsForPath(), 100));
        }
        routeOverLayList.add(amapOverlay);
    }

    /**
     * Does nothing for fewer than two paths, leaving any earlier adapter data in place.
     */
    public final void setupPathSelector(NaviPath[] naviPaths) {
        if (naviPaths.length <= 1) {
            return;
        }
        List<RoutePlanItem> routePlanItems = new ArrayList<>(naviPaths.length);
        for (int i = 0; i < naviPaths.length; i++) {
            AMapNaviPath path = naviPaths[i].amapNaviPath;
            if (path != null) {
                // Each item keeps its original array index i. Entries with a null path are
                // skipped, so an item's list position can differ from that index.
                routePlanItems.add(new RoutePlanItem(i, path));
            }
        }

        if (!routePlanItems.isEmpty()) {
            routePlanItems.get(0).setSelected(true);

            // The adapter and its click listener are set up only once; later groups replace the
            // data and rebuild the list views.
            if (pathAdapter == null) {
                pathAdapter = new NaviPathAdapter(getHostActivity(), routePlanItems);
                pathAdapter.setOnClickNaviPathClickListener(this);
                planListView.setAdapter(pathAdapter);
            } else {
                pathAdapter.setData(routePlanItems);
                pathAdapter.notifyDataSetChanged();
                planListView.removeAllViews();
                planListView.refreshViews();
            }
        }
    }

    public final void showRouteSteps(List<AMapNaviStep> steps) {
        // The same map type, sound and route type condition that sends calculateRoute to
        // RouteSearch also skips this list, so the RouteSearch instructions set by the callbacks
        // stay.
        if (AppState.getMapType() == 3 && SettingsStore.getInstance().isSound() && routeType != 3) {
            // 步行/骑行模式下不显示路线步骤
            return;
        }

        List<RouteDetailsModel> details = new ArrayList<>();

        if (steps != null && !steps.isEmpty()) {
            for (AMapNaviStep step : steps) {
                // Each row joins decoded separators with the first link's road name, the formatted
                // length and time, and, only when positive, the traffic light count and the toll.
                StringBuilder detailsText = new StringBuilder();
                if (step.getLinks() != null && !step.getLinks().isEmpty()) {
                    detailsText.append(StringDecoder.decode("")).append(step.getLinks().get(0).getRoadName()).append(StringDecoder.decode(""));
                }

                detailsText.append(StringDecoder.decode("")).append(DistanceFormatter.formatDistance(step.getLength()));
                detailsText.append(StringDecoder.decode("")).append(DistanceFormatter.formatTime(step.getTime()));
                if (step.getTrafficLightNumber() > 0) {
                    detailsText.append(StringDecoder.decode("")).append(step.getTrafficLightNumber()).append(StringDecoder.decode(""));
                }

                if (step.getTollCost() > 0) {
                    detailsText.append(StringDecoder.decode("")).append(step.getTollCost()).append(StringDecoder.decode(""));
                }

                details.add(new RouteDetailsModel(step.getIconType(), detailsText.toString(), null));
            }
        }
        // Called even when steps is null or empty, so the list is then emptied instead of keeping
        // old rows.
        setRouteDetails(details);
    }

    /**
     * The adapter is created on the first call and reused afterwards; calculateRoute passes null
     * to clear the list.
     */
    public void setRouteDetails(List<RouteDetailsModel> details) {

        if (detailsAdapter == null) {
            detailsAdapter = new RouteDetailsAdapter(getHostActivity(), details);
            detailsRecycler.setAdapter(detailsAdapter);
        } else {
            detailsAdapter.setNewInstance(details);
        }
    }

    /**
     * Same checks as startNaviWithLocationCheck: both points, the terrain preference, and a stored
     * path group unless the map type is 3. A disabled location provider then shows a dialog and
     * returns, so the user has to tap again after enabling it.
     */
    public final void startNavi(int pathType, boolean isOffline, boolean isSimulation) {
        if (startPoi == null) {
            onMessage(StringDecoder.decode(""));
            return;
        }
        if (endPoi == null) {
            onMessage(StringDecoder.decode(""));
            return;
        }
        if (!SettingsStore.getInstance().isTerrain()) {
            ToastUtils.show(StringDecoder.decode(""));
            return;
        }
        if (AppState.getRoutePaths() == null && AppState.getMapType() != 3) {
            ToastUtils.show(StringDecoder.decode(""));
            return;
        }

        // 检查系统定位服务是否已开启
        LocationManager locationManager = (LocationManager) getHostActivity().getSystemService(StringDecoder.decode(""));
        boolean gpsEnabled = locationManager.isProviderEnabled(StringDecoder.decode(""));

        if (!gpsEnabled) {
            showAlertDialog(null, StringDecoder.decode(""), this::openLocationSettingsForNavi, AmapRouteFragment::onLocationDialogCancel);
            return;
        }

        // Only offline, non-simulated navigation with routeType 3 opens the built-in route page;
        // every other combination goes to NaviActivity.
        if (pathType == 3 && isOffline && !isSimulation) {

            Poi sPoi = new Poi(startPoi.getName(), new LatLng(startPoi.getLatitude(), startPoi.getLongitude()), startPoi.getUid());
            Poi ePoi = new Poi(endPoi.getName(), new LatLng(endPoi.getLatitude(), endPoi.getLongitude()), endPoi.getUid());
            List<Poi> wayPoiList = new ArrayList<>();

            if (waypoints != null && !waypoints.isEmpty()) {
                // 有途经点
                for (int i = 0; i < waypoints.size(); i++) {
                    MyPoiModel waypoint = waypoints.get(i);
                    Poi wayPoi = new Poi(waypoint.getName(), waypoint.getLatLng(), waypoint.getUid());
                    wayPoiList.add(wayPoi);
                }
            }
            AmapNaviParams params = new AmapNaviParams(sPoi, wayPoiList, ePoi, AmapNaviType.DRIVER, AmapPageType.ROUTE);
            params.setMultipleRouteNaviMode(true);

            // Themes 10 or 9 use the black navigation theme with day-and-night mode 2; theme 3
            // uses blue and every other theme uses white, both with mode 1.
            if (ThemeManager.isTheme(10) || ThemeManager.isTheme(9)) {
                params.setTheme(AmapNaviTheme.BLACK);
                params.setDayAndNightMode(getHostActivity(), 2);
            } else if (ThemeManager.isTheme(3)) {
                params.setTheme(AmapNaviTheme.BLUE);
                params.setDayAndNightMode(getHostActivity(), 1);
            } else {
                params.setTheme(AmapNaviTheme.WHITE);
                params.setDayAndNightMode(getHostActivity(), 1);
            }

            params.setMultipleRouteNaviMode(true);

            boolean isRoute = SettingsStore.getInstance().isRoute();
            boolean isTools = SettingsStore.getInstance().isAvoidTolls();
            boolean isAvoidHighway = SettingsStore.getInstance().isAvoidHighway();
            boolean isSnap = SettingsStore.getInstance().isSnap();
            int Strategy = 10;

            // A fresh AMapNavi.getInstance is used here; if it throws, the strategy stays at 10.
            if (isRoute || isTools || isAvoidHighway || isSnap) {
                try {
                    Strategy = AMapNavi.getInstance(getHostActivity()).strategyConvert(isRoute, isAvoidHighway, isTools, isSnap, true);
                } catch (AMapException e) {
                    e.printStackTrace();
                }
            }

            params.setRouteStrategy(Strategy);

            // The broadcast mode passed here is the value returned by SettingsStore.getFrameRate.
            params.setBroadcastMode(getHostActivity(), SettingsStore.getInstance().getFrameRate());

            params.setUseInnerVoice(false);

            // 尝试设置车辆信息
            try {
                CarInfo carInfo = AppStorage.getInstance().getConfig();
                if (carInfo != null && carInfo.isEnabled() && carInfo.getPlateNumber() != null && !carInfo.getPlateNumber().isEmpty()) {
                    params.setCarInfo(carInfo.toAMapCarInfo());
                }
            } catch (Exception e) {
                AppLogger.printError(e);
            }

            // 保存回调引用，用于后续清理
            naviPageCallback = new NaviPageCallback(getHostActivity());
            // The callback is kept in a field so onDestroyView can release it after the route page
            // has been shown.
            AmapNaviPage.getInstance().showRouteActivity(getHostActivity(), params, naviPageCallback);

        } else {
            // Any running navigation is stopped before startRouteNaviPage is handed to
            // PermissionUtils.runWithPermission.
            if (aMapNavi != null) aMapNavi.stopNavi();
            PermissionUtils.runWithPermission(getHostActivity(), () -> startRouteNaviPage(pathType, isSimulation));
        }
    }

    /**
     * With a single overlay and a stored group, only the group selection is updated and the
     * overlays are not touched. An index past the end falls back to 0; for example, index 5 with 3
     * overlays selects overlay 0.
     */
    public void selectRoute(int index) {
        // 当只有一条路线时，总是选择它以确保正确显示
        if (routeOverLayList.size() == 1 && AppState.getRoutePaths() != null) {
            AppState.getRoutePaths().selectRouteWithIndex(12);
            return;
        }

        if (index >= routeOverLayList.size()) {
            index = 0;
        }

        // 对于多条路线，更新地图显示
        for (int i = 0; i < routeOverLayList.size(); i++) {
            if (i == index) {
                // The pre-increment makes the chosen overlay's z value the highest so far, so it
                // draws above every other route.
                routeOverLayList.get(index).setZindex(++zindex);
                routeOverLayList.get(index).setTransparency(1);
                if (getAMap() != null && routeOverLayList.get(index).getAMapNaviPath() != null && routeOverLayList.get(index).getAMapNaviPath().getBoundsForPath() != null) {
                    getAMap().moveCamera(CameraUpdateFactory.newLatLngBounds(routeOverLayList.get(index).getAMapNaviPath().getBoundsForPath(), 100));
                }
                routeOverLayList.get(index).setArrowOnRoute(true);
                routeOverLayList.get(index).setPassRouteVisible(true);
            } else {
                routeOverLayList.get(i).setTransparency(0.4f);
                routeOverLayList.get(i).setArrowOnRoute(false);
                routeOverLayList.get(i).setPassRouteVisible(false);
            }
        }

        if (AppState.getRoutePaths() != null) {
            // The group selection is offset by 12 from the overlay index, the same offset used by
            // the other selectRouteWithIndex calls.
            AppState.getRoutePaths().selectRouteWithIndex(index + 12);
        }

        if (aMapNavi != null && AppState.getRoutePaths() != null) {
            // Restriction info is read from the group at the overlay index. A snackbar appears
            // when either the tips or the title is non-empty, showing the tips on one line and the
            // title on the next.
            AMapRestrictionInfo info = AppState.getRoutePaths().getPath(index).getRestrictionInfo();
            if (info != null && (!StringUtils.isNullOrEmpty(info.getRestrictionTitle()) || !StringUtils.isNullOrEmpty(info.getTips()))) {
                Snackbar snackbar = Snackbar.make(getContentView(), info.getTips() + "\n" + info.getRestrictionTitle(), Snackbar.LENGTH_LONG);
                snackbar.setAction(StringDecoder.decode(""), AmapRouteFragment::onRestrictionSnackClick);
                snackbar.show();
            }
        }

        // Queues refreshMapView(0) 200 ms after the selection changes.
        TaskExecutor.getInstance().postDelayed(200, () -> resetRouteSelection());
    }

    private void resetRouteSelection() {
        refreshMapView(0);
    }

    /**
     * Formats RouteSearch paths for the single-route layout. Only driving paths add the strategy
     * prefix and a toll part, the toll part only when it is above 0; distance and duration are
     * cast to int before formatting.
     */
    public final void showPathInfo(Path path) {
        StringBuilder strategyDistance = new StringBuilder();
        if (path instanceof DrivePath) {
            DrivePath drivePath = (DrivePath) path;
            if (!StringUtils.isNullOrEmpty(drivePath.getStrategy())) {
                strategyDistance.append(drivePath.getStrategy()).append(StringDecoder.decode(""));
            }
        }
        strategyDistance.append(DistanceFormatter.formatDistance((int) path.getDistance()));
        strategyDistance.append(StringDecoder.decode("")).append(DistanceFormatter.formatTime((int) path.getDuration()));

        if (path instanceof DrivePath) {
            DrivePath drivePath = (DrivePath) path;
            if (0 < drivePath.getTolls()) {
                strategyDistance.append(StringDecoder.decode("")).append(drivePath.getTolls()).append(StringDecoder.decode(""));
            }
        }
        routeText.setText(strategyDistance.toString());
        planListView.setVisibility(View.GONE);
        planSingleLayout.setVisibility(View.VISIBLE);
    }

    public final void showAmapPathInfo(AMapNaviPath path) {
        StringBuilder strategyDistance = new StringBuilder();
        // The labels prefix is added only when non-empty; tolls are appended only when above 0.
        if (!StringUtils.isNullOrEmpty(path.getLabels())) {
            strategyDistance.append(path.getLabels()).append(StringDecoder.decode(""));
        }
        strategyDistance.append(DistanceFormatter.formatDistance(path.getAllLength()));
        strategyDistance.append(StringDecoder.decode("")).append(DistanceFormatter.formatTime(path.getAllTime()));

        if (0 < path.getTollCost()) {
            strategyDistance.append(StringDecoder.decode("")).append(path.getTollCost()).append(StringDecoder.decode(""));
        }
        routeText.setText(strategyDistance.toString());

        // The separator is added only when info already has text, so the line never starts with
        // one. For example, with no main road, 5 lights and 12 steps the line is the light count,
        // a separator, then the step count.
        StringBuilder info = new StringBuilder();
        if (!StringUtils.isNullOrEmpty(path.getMainRoadInfo())) {
            info.append(path.getMainRoadInfo());
        }
        if (path.getLightList() != null && path.getLightList().size() > 0) {
            info.append(info.length() > 0 ? StringDecoder.decode("") : "");
            info.append(path.getLightList().size()).append(StringDecoder.decode(""));
        }
        if (path.getStepsCount() > 0) {
            info.append(info.length() > 0 ? StringDecoder.decode("") : "");
            info.append(path.getStepsCount()).append(StringDecoder.decode(""));
        }

        if (path.getRestrictionInfo() != null) {
            info.append(info.length() > 0 ? StringDecoder.decode("") : "");
            // The restriction title is appended whenever a restriction object exists, even if its
            // title is empty.
            info.append(path.getRestrictionInfo().getRestrictionTitle());
        }

        infoText.setText(info.toString());
        planListView.setVisibility(View.GONE);
        planSingleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the same checks as startNavi, but on success it always opens the driving navigation
     * page regardless of routeType.
     */
    public final void startNaviWithLocationCheck() {
        if (startPoi == null) {
            onMessage(StringDecoder.decode(""));
            return;
        }
        if (endPoi == null) {
            onMessage(StringDecoder.decode(""));
            return;
        }
        if (!SettingsStore.getInstance().isTerrain()) {
            ToastUtils.show(StringDecoder.decode(""));
            return;
        }
        if (AppState.getRoutePaths() == null && AppState.getMapType() != 3) {
            ToastUtils.show(StringDecoder.decode(""));
            return;
        }

        // 检查系统定位服务是否已开启
        LocationManager locationManager = (LocationManager) getHostActivity().getSystemService(StringDecoder.decode(""));
        boolean gpsEnabled = locationManager.isProviderEnabled(StringDecoder.decode(""));

        if (!gpsEnabled) {
            showAlertDialog(null, StringDecoder.decode(""), this::openLocationSettingsForRoute, AmapRouteFragment::onLocationDialogCancelWalk);
            return;
        }

        if (aMapNavi != null) {
            aMapNavi.stopNavi();
        }

        PermissionUtils.runWithPermission(getHostActivity(), this::startDriveNaviPage);
    }

    /**
     * The bundle carries 3 and 1 under decoded keys with both points. isStartingNavi is set before
     * finish so that onDestroyView keeps AMapNavi and the stored paths.
     */
    private void startDriveNaviPage() {
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(""), 3);// 车行导航
        bundle.putParcelable(StringDecoder.decode(""), startPoi);
        bundle.putParcelable(StringDecoder.decode(""), endPoi);
        bundle.putInt(StringDecoder.decode(""), 1);

        openActivity(CarNaviActivity.class, bundle);
        isStartingNavi = true;
        getHostActivity().finish();
    }

    /**
     * Simulation is passed as 2 and real navigation as 1. Waypoints are added only when the list
     * is non-null.
     */
    private void startRouteNaviPage(int pathType, boolean isSimulation) {
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(""), pathType);
        bundle.putParcelable(StringDecoder.decode(""), startPoi);
        bundle.putParcelable(StringDecoder.decode(""), endPoi);
        if (waypoints != null) {
            bundle.putParcelableArrayList(StringDecoder.decode(""), waypoints);
        }
        bundle.putInt(StringDecoder.decode(""), isSimulation ? 2 : 1);
        openActivity(NaviActivity.class, bundle);
        isStartingNavi = true;
        getHostActivity().finish();
    }

    /**
     * Removes every AMapNavi overlay and any RouteSearch controller; the straight polyline is left
     * for showNaviPaths to replace.
     */
    public final void clearRouteOverlays() {
        for (int i = 0; i < routeOverLayList.size(); i++) {
            routeOverLayList.get(i).removeFromMap();
        }
        routeOverLayList.clear();
        if (routeController != null) {
            routeController.removeFromMap();
            routeController = null;
        }
    }

    /**
     * Scheduled 200 ms after the first overlay is added, and refreshes the map view with argument
     * 0.
     */
    private void onRouteZoomDone() {
        refreshMapView(0);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onPoiSearchResult(int routeTypeIndex, List<MyPoiModel> waypointList) {
    }

    public static void onRestrictionSnackClick(View v) {
    }

    /**
     * The positive button makes the point the start and the negative button makes it the end; the
     * neutral button, which adds it as a waypoint, exists only for routeType 3.
     */
    public final void showPoiMenu(MyPoiModel poi) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setTitle(StringDecoder.decode(""));
        builder.setMessage(poi.getName());
        builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> onPoiPositiveClick(poi, dialog, which));
        builder.setNegativeButton(StringDecoder.decode(""), (dialog, which) -> onPoiNegativeClick(poi, dialog, which));
        if (routeType == 3) {
            builder.setNeutralButton(StringDecoder.decode(""), (dialog, which) -> onPoiNeutralClick(poi, dialog, which));
        }
        DialogUtils.showDialogSafely(builder.create());
    }

    /**
     * Each handler relies on the host being a RouteActivity, which owns the start, end and
     * waypoint lists.
     */
    private void onPoiPositiveClick(MyPoiModel poi, DialogInterface dialog, int which) {
        ((RouteActivity) getHostActivity()).setStartPoint(poi);
    }

    private void onPoiNegativeClick(MyPoiModel poi, DialogInterface dialog, int which) {
        ((RouteActivity) getHostActivity()).setEndPoint(poi);
    }

    private void onPoiNeutralClick(MyPoiModel poi, DialogInterface dialog, int which) {
        ((RouteActivity) getHostActivity()).addWayPoint(poi);
    }

    public static void onLocationDialogCancel(DialogInterface dialog, int which) {
    }

    public static void onLocationDialogCancelWalk(DialogInterface dialog, int which) {
    }

    /**
     * The intent action comes from a decoded text; any failure, such as no activity to handle it,
     * is logged and the dialog simply closes.
     */
    private void openLocationSettingsForNavi(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(StringDecoder.decode(""));
            startActivity(intent);
        } catch (Exception e) {
            AppLogger.printError(e);
        }
    }

    private void openLocationSettingsForRoute(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(StringDecoder.decode(""));
            startActivity(intent);
        } catch (Exception e) {
            AppLogger.printError(e);
        }
    }

    public void setLoading(boolean loading) {
        // The flag is set at once on the calling thread, so the isCalculating guard holds even
        // before the progress bar is updated on the UI thread.
        this.isCalculating = loading;
        runOnUi(() -> setProgressVisible(loading));
    }

    private void setProgressVisible(boolean isShow) {
        // Visibility is changed only when it differs from the wanted state, and nothing happens
        // before the progress bar has been found.
        if (progressBar != null) {
            if (isShow && progressBar.getVisibility() != android.view.View.VISIBLE) {
                progressBar.setVisibility(android.view.View.VISIBLE);
            } else if (!isShow && progressBar.getVisibility() != android.view.View.GONE) {
                progressBar.setVisibility(android.view.View.GONE);
            }
        }
    }
}
