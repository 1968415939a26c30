/*
 * Plans a walking, cycling or driving route between two points, draws it on the map with a step
 * list, and opens the navigation screen. After the map loads, the arguments are read, a permission
 * dialog may be shown, and startRouteSearch asks the navigation SDK for routes. The SDK callbacks
 * either render the routes or call fallbackRouteSearch, which uses the REST search service and
 * draws through the show*Route methods. Route type 1 is walk, 2 is ride and 3 is car throughout.
 * The three navigation managers and the current instance sit in static fields that are created
 * lazily and cleared in onDestroyView.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;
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

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.BicyclingParam;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.lbssearch.object.param.WalkingParam;
import com.tencent.lbssearch.object.result.BicyclingResultObject;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.lbssearch.object.result.WalkingResultObject;
import com.tencent.map.navi.TencentRouteSearchCallback;
import com.tencent.map.navi.car.CarRouteSearchOptions;
import com.tencent.map.navi.car.TencentCarNaviManager;
import com.tencent.map.navi.data.CalcRouteResult;
import com.tencent.map.navi.data.NaviPoi;
import com.tencent.map.navi.data.RouteData;
import com.tencent.map.navi.data.RouteSegment;
import com.tencent.map.navi.ride.RideRouteSearchOptions;
import com.tencent.map.navi.ride.TencentRideNaviManager;
import com.tencent.map.navi.walk.TencentWalkNaviManager;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.StringUtils;

import app.literals.AppState;
import app.sync.AppStorage;
import app.sync.SettingsStore;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import app.navi.RouteActivity;

import app.adapter.NaviPathAdapter;
import app.adapter.RouteDetailsAdapter;

import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.model.RouteDetailsModel;
import me.taldano.bmap.ui.NavigationActivity;
import me.taldano.bmap.view.LinearLayoutListView;

import app.track2.BaseListAdapter;
import app.track2.BaseMapFragment;

import app.format.DistanceFormatter;

import app.model.CarInfo;
import app.model.RoutePlanItem;

import app.map.DrivingOverlay;
import app.map.WalkOverlay;

/**
 * Acts as both the SDK route-search callback and the listener for picks in the multi-route list.
 * Search results and user choices therefore reach the same overlay and details methods.
 */
public class RoutePlanFragment extends BaseMapFragment implements TencentRouteSearchCallback, NaviPathAdapter.NaviPathClickListener {

    public TextView routeText;
    public TextView infoText;
    public RecyclerView detailsRecycler;
    public RouteDetailsAdapter detailsAdapter;
    public Button naviButton;
    public Button naviGoButton;
    public LinearLayout planLayout;
    public LinearLayoutListView routeListView;
    public FrameLayout noDataLayout;

    public FrameLayout navigationLayout;
    /**
     * Controls the bottom sheet that wraps navigationLayout. onMapClick, onClick and
     * startRouteSearch move it between expanded and collapsed.
     */
    public BottomSheetBehavior sheetBehavior;

    /**
     * Set in onViewCreated and cleared in onDestroyView. getInstance therefore returns null before
     * the view exists and after it is gone.
     */
    public static RoutePlanFragment instance;

    /**
     * The route's endpoints. startRouteSearch stops early if either is null, but the overlay,
     * fallback and setDetails code read both without checking.
     */
    public MyPoiModel startPoi,endPoi;
    /**
     * The travel mode: 1 walk, 2 ride, 3 car. It picks the search branch, the fallback branch and
     * the overlay style, and decides whether the POI dialog offers a waypoint button.
     */
    public int routeType;
    /**
     * Intermediate stops. Only the car search and the driving fallback send them.
     */
    public ArrayList<MyPoiModel> waypoints;
    /**
     * When true, the next onResume reruns the search with routeType and then clears the flag.
     */
    public boolean pendingRestart = false;
    public boolean mapReady = false;
    /**
     * Set only when an SDK search result arrives. It is cleared at the start of every search and
     * every fallback, and the fallback path never sets it. onClick refuses to open navigation
     * while it is false.
     */
    public boolean routeReady = false;

    /**
     * Static accessors for the shared managers. Each returns null until startRouteSearch has
     * created that manager, and again after onDestroyView.
     */
    public static TencentWalkNaviManager getWalkNaviManager() {
        return walkNaviManager;
    }

    public static TencentRideNaviManager getRideNaviManager() {
        return rideNaviManager;
    }

    public static TencentCarNaviManager getCarNaviManager() {
        return carNaviManager;
    }

    /**
     * Shared by all instances and created on first use by the matching branch of startRouteSearch.
     * A later search of the same type reuses the same manager.
     */
    public static TencentWalkNaviManager walkNaviManager;
    public static TencentRideNaviManager rideNaviManager;
    public static TencentCarNaviManager carNaviManager;

    /**
     * At most one of these overlays is on the map at a time, because each drawing method removes
     * both before adding its own. walkOverlay shows every REST fallback result; drivingOverlay
     * shows SDK RouteData.
     */
    public WalkOverlay walkOverlay;
    public DrivingOverlay drivingOverlay;
    /**
     * The straight line drawn by setDetails. It is removed and replaced on every non-null details
     * update.
     */
    public Polyline routePolyline;

    /**
     * Created on the first multi-route result and then reused through setList.
     */
    public NaviPathAdapter routeAdapter;
    /**
     * The route chosen in the list. It is reset to 0 on each SDK success and passed to the
     * navigation screen by onClick.
     */
    public int selectedIndex = 0;
    /**
     * Mirrors the last setSearching call. The progress bar follows it through setProgressVisible.
     */
    public boolean searching = false;
    public ProgressBar progressBar;
    public FloatingActionButton settingButton;

    /**
     * Creates a bare fragment. The endpoints and route type come later from getArguments, once the
     * map has loaded.
     */
    public static RoutePlanFragment newInstance() {
        RoutePlanFragment fragment = new RoutePlanFragment();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        // Picks one of two layouts, depending on the stored map type checked by isOldMapSdk.
        return isOldMapSdk() ? R.layout.fragment_map_tencent_route_old : R.layout.fragment_map_tencent_route_new;
    }

    @Override
    public void bindViews(View view) {
        // Looks up the views and sends clicks from both navigation buttons, the settings button
        // and the details header to onClick. It also gives the details list a vertical linear
        // layout manager. It must run before any search, because startRouteSearch uses these views
        // without null checks.
        super.bindViews(view);
        planLayout = findView(view, R.id.lay_plan_0);
        routeListView = findView(view,R.id.lay_plan_all);
        noDataLayout = findView(view,R.id.lay_no_data);
        routeText = findView(view, R.id.text_route);
        infoText = findView(view, R.id.text_info);
        detailsRecycler = findView(view, R.id.recycler_details);
        naviButton = findView(view, R.id.btn_navi_0);
        naviGoButton = findView(view, R.id.btn_navi_go);
        progressBar = findView(view, R.id.progress_bar);
        settingButton = findView(view, R.id.btn_setting);
        naviButton.setOnClickListener(this);
        naviGoButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        findView(view,R.id.lay_details).setOnClickListener(this);

        LinearLayoutManager linearLayout = new LinearLayoutManager(getHostActivity());
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        detailsRecycler.setLayoutManager(linearLayout);

        navigationLayout = findView(view, R.id.lay_navigation);
        // The sheet behaviour is taken from navigationLayout. Its callbacks are registered here,
        // and its state is changed elsewhere in this class.
        sheetBehavior = BottomSheetBehavior.from(navigationLayout);
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onStateChanged(@NonNull View view, @BottomSheetBehavior.State int state) {

            }

            @Override
            public void onSlide(@NonNull View view, float progress) {

            }
        });
    }

    @Override
    public void onPathClick(int index, RoutePlanItem item) {
        if (item == null || item.getRouteData() == null) {
            return;
        }
        setSelectedIndex(index, item.getRouteData());
        showRouteOverlay(item.getRouteData());
        showSegmentDetails(item.getRouteData().getSegments());

        final BaseListAdapter adapter = routeAdapter;
        // The index is checked against the list size before use; a list of 3 accepts index 2 but
        // not 3. After the flags change, the custom list view drops its children and rebuilds them
        // so the new highlight shows.
        if (adapter != null && adapter.getList() != null && !adapter.getList().isEmpty() && index < adapter.getList().size()) {
            for (RoutePlanItem selectableItem : routeAdapter.getList()) {
                selectableItem.setSelected(false);
            }
            ((RoutePlanItem) routeAdapter.getList().get(index)).setSelected(true);
            routeAdapter.notifyDataSetChanged();
            routeListView.removeAllViews();
            routeListView.refreshItems();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Publishes this fragment through the static instance that getInstance returns.
        instance = this;
    }

    /**
     * Reads the start, end, waypoints and route type from the bundle, each under a decoded key. A
     * null bundle keeps the current field values. If the start's name equals a particular decoded
     * marker and a current location is known, the start becomes that live location.
     */
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            startPoi = bundle.getParcelable(StringDecoder.decode(""));
            endPoi = bundle.getParcelable(StringDecoder.decode(""));
            waypoints = bundle.getParcelableArrayList(StringDecoder.decode(""));
            routeType = bundle.getInt(StringDecoder.decode(""));
        }
        if (startPoi != null && StringDecoder.decode("").equals(startPoi.getName()) && AppState.getCurrentLocation() != null) {
            startPoi = AppState.getCurrentLocation();
        }

        // On API levels above Q (29), that is 30 and up, a missing permission opens a dialog with
        // two paths. The first requests the permission and runs the SDK search; the second goes
        // straight to the REST fallback. Otherwise the search starts at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
                && !XXPermissions.isGranted(getHostActivity(), StringDecoder.decode(""))) {
            RoutePlanFragment fragment = this;
            showAlertDialog("", StringDecoder.decode(""), (dialog, which) ->
                fragment.requestPermissionAndRoute(dialog, which), (dialog, which) -> fragment.retryFallbackSearch(dialog, which));
        } else {
            startRouteSearch(routeType);
        }
    }

    /**
     * Reads the fragment arguments. It is called from onMapLoaded, so the map exists before any
     * overlay is drawn.
     */
    private void loadArguments() {
        restoreState(getArguments());
    }

    @Override
    public boolean isOldMapSdk() {
        // Map types 1 and 2 count as the old SDK; any other value uses the new layout.
        return AppState.getMapType() == 1
                || AppState.getMapType() == 2;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onMapLoaded() {
        // Marks the map ready and posts argument loading to the UI. This is where the first route
        // search of the screen starts.
        super.onMapLoaded();
        mapReady = true;
        RoutePlanFragment fragment = this;
        runOnUi(() -> {
            fragment.loadArguments();
        });
    }

    @Override
    public void onMapReset() {
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        super.onMapLongClick(latLng);
        // A long press builds a POI at the pressed coordinates with a fixed decoded name, then
        // lets the user decide what to do with it.
        MyPoiModel poiModel = new MyPoiModel(2);
        poiModel.setName(StringDecoder.decode(""));
        poiModel.setLatitude(latLng.latitude);
        poiModel.setLongitude(latLng.longitude);
        showPoiDialog(poiModel);
    }

    @Override
    public void onClicked(MapPoi poi) {
        super.onClicked(poi);
        // A tapped map POI keeps its own name and position before the same choice dialog opens.
        MyPoiModel poiModel = new MyPoiModel(0);
        poiModel.setName(poi.getName());
        poiModel.setLatitude(poi.getPosition().latitude);
        poiModel.setLongitude(poi.getPosition().longitude);
        showPoiDialog(poiModel);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Toggles the host's app bar and collapses the step sheet if it is open. It casts the host
        // to RouteActivity.
        super.onMapClick(latLng);
        ((RouteActivity) getHostActivity()).toggleAppBar();
        if(sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

    }

    /**
     * First clears the previous details, texts and panels and collapses the sheet, so no stale
     * result stays on screen. It then returns without searching if an endpoint is missing or the
     * network is down. Types 1 and 2 have their own try blocks that switch to the REST fallback on
     * any Throwable. Type 3 relies on the outer block, which also logs the error. Only types 1, 2
     * and 3 start a search.
     */
    public final void startRouteSearch(int type){
        // Passing null empties the step list without drawing the start-to-end line.
        setDetails(null);

        infoText.setText("");
        routeText.setText("");
        planLayout.setVisibility(View.GONE);
        routeListView.setVisibility(View.GONE);
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        if(startPoi==null || endPoi==null){
            return;
        }

        if (!AppUtils.isNetworkAvailable(getHostActivity())) {
            onMessage(StringDecoder.decode(""));
            return;
        }

        try {
            routeReady = false;
            NaviPoi start = new NaviPoi(startPoi.getLatitude(), startPoi.getLongitude(), startPoi.getUid());
            NaviPoi end = new NaviPoi(endPoi.getLatitude(), endPoi.getLongitude(), endPoi.getUid());
            if (type == 1) {
                try {
                    // The walk manager is created on first use and then shared, because it is
                    // static.
                    if (walkNaviManager == null) {
                        walkNaviManager = new TencentWalkNaviManager(getHostActivity());
                    }
                    walkNaviManager.searchRoute(start, end, this);
                    setSearching(true);
                } catch (Throwable throwable) {
                    fallbackRouteSearch(type);
                }
            } else if (type == 2) {
                try {
                    RideRouteSearchOptions rideOption = new RideRouteSearchOptions();
                    rideOption.type(0);
                    if (rideNaviManager == null) {
                        rideNaviManager = new TencentRideNaviManager(getHostActivity());
                    }
                    rideNaviManager.searchRoute(start, end, rideOption, this);
                    setSearching(true);
                } catch (Throwable throwable) {
                    fallbackRouteSearch(type);
                }
            } else if (type == 3) {
                NaviPoi end1 = end;
                ArrayList<NaviPoi> list = null;
                // Each waypoint becomes a NaviPoi. With no waypoints, null is passed and the car
                // search runs without stops.
                if (waypoints != null && !waypoints.isEmpty()) {
                    list = new ArrayList<>();
                    for (MyPoiModel wayMod : waypoints) {
                        list.add(new NaviPoi(wayMod.getLatitude(), wayMod.getLongitude(), wayMod.getUid()));
                    }
                }
                // The car options take their angle from the current location's direction and allow
                // two retries. Their road preferences and avoidances all come from the stored
                // settings.
                CarRouteSearchOptions options = CarRouteSearchOptions.create();
                options.setAngle((float) AppState.getCurrentLocation().getDirection());
                options.setRouteSearchRetryTimes(2);
                options.setBigRoad(SettingsStore.getInstance().isBigRoad());
                options.setHighway(SettingsStore.getInstance().isHighway());
                options.setShortTime(SettingsStore.getInstance().isShortTime());
                options.avoidToll(SettingsStore.getInstance().isAvoidToll());
                options.avoidHighway(SettingsStore.getInstance().isAvoidHighway());
                options.avoidCongestion(SettingsStore.getInstance().isAvoidCongestion());
                options.setAvoidCovidArea(SettingsStore.getInstance().isAvoidCovidArea());

                CarInfo carInfo = AppStorage.getInstance().getCarInfo();
                // A plate number is sent only when stored car info exists, its option is enabled
                // and the number is non-empty.
                if (carInfo != null && carInfo.isLicenseEnabled() && !StringUtils.isEmpty(carInfo.getLicenseNumber())) {
                    options.licenseNumber(carInfo.getLicenseNumber());
                }

                if (carNaviManager == null) {
                    carNaviManager = new TencentCarNaviManager(getHostActivity());
                }
                carNaviManager.searchRoute(start, end1, list, options, this);
                setSearching(true);
            }
        } catch (Throwable th) {
            AppLogger.errorWithCause(StringDecoder.decode(""), th);
            fallbackRouteSearch(type);
        }
    }

    /**
     * Passes the POI picked in the dialog on to the host RouteActivity, as the start, the end or
     * an extra waypoint.
     */
    private void pickAsStart(MyPoiModel poiModel, DialogInterface dialogInterface, int i) {
        ((RouteActivity) getHostActivity()).setStartPoint(poiModel);
    }

    private void pickAsEnd(MyPoiModel poiModel, DialogInterface dialogInterface, int i) {
        ((RouteActivity) getHostActivity()).setEndPoint(poiModel);
    }

    private void pickAsWaypoint(MyPoiModel poiModel, DialogInterface dialogInterface, int i) {
        ((RouteActivity) getHostActivity()).addWayPoint(poiModel);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reruns a search that was requested while the fragment was paused, and clears the request
        // so it runs only once.
        if (pendingRestart) {
            startRouteSearch(routeType);
            setPendingRestart(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the shared managers and the static instance. A later fragment then creates fresh
        // managers, and getInstance stops returning this one.
        walkNaviManager = null;
        rideNaviManager = null;
        carNaviManager = null;
        instance = null;
        super.onDestroyView();
    }

    @Override
    public void onRouteSearchSuccess(ArrayList<RouteData> list) {
        setSearching(false);
        if (list == null) return;
        routeReady = true;
        selectedIndex = 0;

        if (list.size() == 1) {
            RouteData routeData = list.get(0);

            // The summary joins the formatted distance and the formatted time, and the time is
            // multiplied by 60 before formatting, so 25 becomes 1500.
            String distance = DistanceFormatter.formatDistance(routeData.getDistance()) + StringDecoder.decode("") + DistanceFormatter.formatTime(routeData.getTime() * 60);
            routeText.setText(distance);

            StringBuilder length = new StringBuilder();
            // The info line holds the segment count followed by a decoded suffix; for example, 7
            // segments give 7 and then the suffix. With no segments, the info text ends up empty.
            if (routeData.getSegments() != null && routeData.getSegments().size() > 0){
                length.append(length.length() > 0 ? StringDecoder.decode("") : "");
                length.append(routeData.getSegments().size());
                length.append(StringDecoder.decode(""));
            }

            infoText.setText(length.toString());

            routeListView.setVisibility(View.GONE);
            planLayout.setVisibility(View.VISIBLE);

            showSegmentDetails(routeData.getSegments());
            showRouteOverlay(routeData);

        } else if (list.size() > 1) {

            routeListView.setVisibility(View.VISIBLE);
            planLayout.setVisibility(View.GONE);

            // Null entries are skipped, but each item keeps its position in the SDK list, so [r0,
            // null, r2] yields items numbered 0 and 2.
            List<RoutePlanItem> data = new ArrayList<>(list.size());
            for (int i = 0; i < list.size(); i++) {
                RouteData routeData = list.get(i);
                if (routeData != null) {
                    data.add(new RoutePlanItem(i, routeData));
                }
            }

            if (!data.isEmpty()) {
                data.get(0).setSelected(true);
                showSegmentDetails(data.get(0).getRouteData().getSegments());
                showRouteOverlay(data.get(0).getRouteData());

                // The first multi-route result creates the adapter, hooks this fragment up as the
                // click listener and attaches it. Later results replace its data and rebuild the
                // custom list view's children.
                if (routeAdapter == null) {
                    routeAdapter = new NaviPathAdapter(getHostActivity(), data);
                    routeAdapter.setOnClickNaviPathClickListener(this);
                    routeListView.setAdapter(routeAdapter);
                } else {
                    routeAdapter.setList(data);
                    routeAdapter.notifyDataSetChanged();
                    routeListView.removeAllViews();
                    routeListView.refreshItems();
                }
            }
        }
    }

    @Override
    public void onRouteSearchFailure(int code, String message) {
        setSearching(false);
        AppLogger.logError(StringDecoder.decode("") + code + StringDecoder.decode("") + message);
        // Fall back to the REST route planner.
        fallbackRouteSearch(routeType);
    }

    @Override
    public void onCalcRouteSuccess(CalcRouteResult result) {
        setSearching(false);
        if (result != null && result.getRoutes() != null && !result.getRoutes().isEmpty()) {
            onRouteSearchSuccess(new ArrayList<>(result.getRoutes()));
        }
    }

    @Override
    public void onCalcRouteFailure(CalcRouteResult result) {
        setSearching(false);
        if (result != null) {
            onRouteSearchFailure(result.getErrorCode(), result.getErrorMsg());
        } else {
            AppLogger.logError(StringDecoder.decode(""));
            fallbackRouteSearch(routeType);
        }
    }

    /**
     * Plans the route through the REST search service using the app's map key. Only the first
     * route of a response is drawn, through the static apply helpers. Both success and failure
     * clear the progress flag.
     */
    public final void fallbackRouteSearch(int type) {
        routeReady = false;
        setSearching(true);
        TencentSearch search = new TencentSearch(getHostActivity().getApplicationContext(), AppState.getMapKey(), null);
        search.setDebuggable(false);

        if (type == 1) {
            WalkingParam walkingParam = new WalkingParam(startPoi.getTencentLatLng(), endPoi.getTencentLatLng());
            search.getRoutePlan(walkingParam, new HttpResponseListener<WalkingResultObject>() {
                @Override
                public void onSuccess(int i, WalkingResultObject walkingResultObject) {
                    // A null response, a null or empty route list, or a null first route leaves
                    // the display unchanged.
                    if (walkingResultObject != null
                            && walkingResultObject.result.routes != null && !walkingResultObject.result.routes.isEmpty()) {
                        if (walkingResultObject.result.routes.get(0) != null) {
                            applyWalkingRoute(RoutePlanFragment.this, walkingResultObject.result.routes.get(0));
                        }
                    }
                    setSearching(false);
                }

                @Override
                public void onFailure(int i, String s, Throwable throwable) {
                    setSearching(false);
                }
            });
        } else if (type == 2) {
            BicyclingParam bicyclingParam = new BicyclingParam(startPoi.getTencentLatLng(), endPoi.getTencentLatLng());
            search.getRoutePlan(bicyclingParam, new HttpResponseListener<BicyclingResultObject>() {
                @Override
                public void onSuccess(int i, BicyclingResultObject bicyclingResultObject) {
                    if (bicyclingResultObject != null
                            && bicyclingResultObject.result.routes != null && !bicyclingResultObject.result.routes.isEmpty()) {
                        if (bicyclingResultObject.result.routes.get(0) != null) {
                            applyBicyclingRoute(RoutePlanFragment.this, bicyclingResultObject.result.routes.get(0));
                        }
                    }
                    setSearching(false);
                }

                @Override
                public void onFailure(int i, String s, Throwable throwable) {
                    setSearching(false);
                }
            });
        } else if (type == 3) {
            DrivingParam drivingParam = new DrivingParam(startPoi.getTencentLatLng(), endPoi.getTencentLatLng());
            // Accuracy, heading and speed are sent only when a current location is known.
            if (AppState.getCurrentLocation() != null) {
                drivingParam.accuracy((int) AppState.getCurrentLocation().getAccuracy());
                // The heading prefers the map's own location bearing when both the map and its
                // location exist; otherwise it uses the stored direction. Either value is
                // truncated to an int.
                drivingParam.heading((int) ((getMap() != null && getMap().getMyLocation() != null)
                        ? getMap().getMyLocation().getBearing()
                        : AppState.getCurrentLocation().getDirection()));
                // The stored speed is divided by 3.6 and truncated, so 36 becomes 10.
                drivingParam.speed((int) (AppState.getCurrentLocation().getSpeed() / 3.6));
            }
            if (waypoints != null && !waypoints.isEmpty()) {
                for (MyPoiModel way : waypoints) {
                    drivingParam.addWayPoint(way.getTencentLatLng());
                }
            }
            // The destination POI id is sent only when endPoi has a non-empty uid.
            if (!StringUtils.isEmpty(endPoi.getUid())) {
                drivingParam.toPOI(endPoi.getUid());
            }
            // Asks for the least-time route, preferring navigation points and taking real-time
            // traffic into account.
            drivingParam.policy(DrivingParam.Policy.LEAST_TIME,
                    DrivingParam.Preference.NAV_POINT_FIRST,
                    DrivingParam.Preference.REAL_TRAFFIC);
            search.getRoutePlan(drivingParam, new HttpResponseListener<DrivingResultObject>() {
                @Override
                public void onSuccess(int i, DrivingResultObject drivingResultObject) {
                    if (drivingResultObject != null
                            && drivingResultObject.result.routes != null && !drivingResultObject.result.routes.isEmpty()) {
                        if (drivingResultObject.result.routes.get(0) != null) {
                            applyDrivingRoute(RoutePlanFragment.this, drivingResultObject.result.routes.get(0));
                        }
                    }
                    setSearching(false);
                }

                @Override
                public void onFailure(int i, String s, Throwable throwable) {
                    setSearching(false);
                }
            });
        }
    }

    /**
     * Builds one text row per segment. It uses the segment info if that is non-empty, else the
     * description, else a line built from road names, direction, distance, exit action and
     * traffic-light count. A null list leaves the details untouched; an empty list clears them.
     */
    public final void showSegmentDetails(ArrayList<RouteSegment> segments) {
        if (segments != null) {
            List<RouteDetailsModel> routeDataArrayList = new ArrayList<>();
            for (int i = 0; i < segments.size(); i++) {
                StringBuilder detailsText = new StringBuilder();
                RouteSegment routeSegment = segments.get(i);
                if (!StringUtils.isEmpty(routeSegment.getInfo())) {
                    routeDataArrayList.add(new RouteDetailsModel(0, routeSegment.getInfo()));
                } else {
                    if (!StringUtils.isEmpty(segments.get(i).getDescription())) {
                        routeDataArrayList.add(new RouteDetailsModel(0, routeSegment.getDescription()));
                    } else {
                        // Any Throwable while the text is being built is swallowed, and whatever
                        // text exists so far is still used for the row.
                        try {
                            // With n road names, the first n-1 are joined with separators and the
                            // last is appended as the target road. Names A, B, C give A,
                            // separator, B, then direction, distance and exit action, then C.
                            // Empty names are skipped together with their separator.
                            if (routeSegment.getSegRoadNames() != null && routeSegment.getSegRoadNames().size() > 1) {
                                detailsText.append(StringDecoder.decode(""));
                                for (int j = 0; j < routeSegment.getSegRoadNames().size() - 1; j++) {
                                    if (!StringUtils.isEmpty(routeSegment.getSegRoadNames().get(j).getRoadName())) {
                                        detailsText.append(routeSegment.getSegRoadNames().get(j).getRoadName());
                                        if (j != routeSegment.getSegRoadNames().size() - 2) {
                                            detailsText.append(StringDecoder.decode(""));
                                        }
                                    }
                                }

                                detailsText.append(StringDecoder.decode(""));
                                detailsText.append(routeSegment.getDirection());
                                detailsText.append(StringDecoder.decode(""));
                                detailsText.append(DistanceFormatter.formatDistance(routeSegment.getDistance()));
                                detailsText.append(routeSegment.getExitAction());
                                detailsText.append(StringDecoder.decode(""));
                                detailsText.append(routeSegment.getSegRoadNames().get(routeSegment.getSegRoadNames().size() - 1).getRoadName());
                            } else {
                                // With one road name or none, a single non-empty entry replaces
                                // the segment's own road name. The name is appended only when it
                                // is non-empty.
                                String name = routeSegment.getRoadName();
                                if (routeSegment.getSegRoadNames() != null && routeSegment.getSegRoadNames().size() == 1) {
                                    if (!StringUtils.isEmpty(routeSegment.getSegRoadNames().get(0).getRoadName())) {
                                        name = routeSegment.getSegRoadNames().get(0).getRoadName();
                                    }
                                }
                                detailsText.append(StringDecoder.decode(""));
                                detailsText.append(routeSegment.getDirection());
                                detailsText.append(StringDecoder.decode(""));
                                detailsText.append(DistanceFormatter.formatDistance(routeSegment.getDistance()));
                                detailsText.append(routeSegment.getExitAction());

                                if (!StringUtils.isEmpty(name)) {
                                    detailsText.append(StringDecoder.decode(""));
                                    detailsText.append(name);
                                }
                            }
                        } catch (Throwable t) {
                        }

                        // The traffic-light count is added only when it is positive.
                        if (routeSegment.getTrafficLightCount() > 0) {
                            detailsText.append(StringDecoder.decode(""));
                            detailsText.append(routeSegment.getTrafficLightCount());
                            detailsText.append(StringDecoder.decode(""));
                        }

                        routeDataArrayList.add(new RouteDetailsModel(0, detailsText.toString()));
                    }
                }
            }
            setDetails(routeDataArrayList);
        }
    }


    /**
     * The first call creates the adapter; later calls replace its data, including with null. For a
     * non-null list it also redraws a straight line from start to end, width 6, colour 0x8800ff00.
     * In ARGB packing that colour is green at alpha 0x88, 136 of 255. This needs both endpoints
     * and the map.
     */
    public void setDetails(List<RouteDetailsModel> list) {
        if (detailsAdapter == null) {
            detailsAdapter = new RouteDetailsAdapter(getHostActivity(), list);
            detailsRecycler.setAdapter(detailsAdapter);
        } else {
            detailsAdapter.setNewInstance(list);
        }

        if (list != null) {
            List<LatLng> latLngList = new ArrayList<>();
            latLngList.add(startPoi.getTencentLatLng());
            latLngList.add(endPoi.getTencentLatLng());
            if (routePolyline != null) {
                routePolyline.remove();
            }
            routePolyline = getMap().addPolyline(new PolylineOptions()
                    .addAll(latLngList).width(6).color(0x8800ff00));
        }
    }


    /**
     * Static forwards used by the anonymous callbacks and the permission flow. Each one only calls
     * the matching instance method.
     */
    public static void applyBicyclingRoute(RoutePlanFragment fragment, BicyclingResultObject.Route routeData) {
        fragment.showBicyclingRoute(routeData);
    }

    public static void applyWalkingRoute(RoutePlanFragment fragment, WalkingResultObject.Route routeData) {
        fragment.showWalkingRoute(routeData);
    }

    public static void applyDrivingRoute(RoutePlanFragment fragment, DrivingResultObject.Route routeData) {
        fragment.showDrivingRoute(routeData);
    }

    public static int getRouteType(RoutePlanFragment fragment) {
        return fragment.routeType;
    }

    public static void startRouteSearchOf(RoutePlanFragment fragment, int type) {
        fragment.startRouteSearch(type);
    }

    public static void fallbackRouteSearchOf(RoutePlanFragment fragment, int type) {
        fragment.fallbackRouteSearch(type);
    }

    /**
     * Requests the decoded permission. If it is granted, the SDK search reruns with the stored
     * route type. If it is denied, a message is shown and the REST fallback runs instead.
     */
    private void requestPermissionAndRoute(DialogInterface dialog, int which) {
        XXPermissions.with(this)
                .permission(StringDecoder.decode(""))
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        startRouteSearchOf(RoutePlanFragment.this, getRouteType(RoutePlanFragment.this));
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        onMessage(StringDecoder.decode(""));
                        fallbackRouteSearchOf(RoutePlanFragment.this, getRouteType(RoutePlanFragment.this));
                    }
                });
    }

    /**
     * The dialog's second button skips the permission request and goes straight to the REST
     * fallback.
     */
    private void retryFallbackSearch(DialogInterface dialog, int which) {
        fallbackRouteSearch(routeType);
    }


    /**
     * Replaces any overlay with a walk-style overlay built from the REST polyline and steps, then
     * zooms to fit. It fills the summary, shows the single-route panel and lists each step's
     * instruction. The duration is cast before it is multiplied, so 12.7 becomes 12 and then 720.
     */
    public final void showBicyclingRoute(BicyclingResultObject.Route bicy) {

        if (drivingOverlay != null) {
            drivingOverlay.remove();
            drivingOverlay = null;
        }
        if (walkOverlay != null) {
            walkOverlay.remove();
            walkOverlay = null;
        }
        walkOverlay = new WalkOverlay(getContext(), getMap(), startPoi.getLatLng(), endPoi.getLatLng(), bicy.polyline, bicy.steps);
        walkOverlay.addToMap();
        walkOverlay.zoomToSpan();

        String distance = DistanceFormatter.formatDistance((int) bicy.distance)
                + StringDecoder.decode("")
                + DistanceFormatter.formatTime((int) bicy.duration * 60);


        routeText.setText(distance);


        StringBuilder length = new StringBuilder();

        if (bicy.steps != null && bicy.steps.size() > 0){
            length.append(length.length() > 0 ? StringDecoder.decode("") : "");
            length.append(bicy.steps.size());
            length.append(StringDecoder.decode(""));
        }

        infoText.setText(length.toString());

        //导航详情
        routeListView.setVisibility(View.GONE);
        planLayout.setVisibility(View.VISIBLE);

        if (bicy.steps != null) {
            List<RouteDetailsModel> routeDataArrayList = new ArrayList<>();
            for (int i = 0; i < bicy.steps.size(); i++) {
                routeDataArrayList.add(new RouteDetailsModel(0, bicy.steps.get(i).instruction));
            }

            setDetails(routeDataArrayList);
        }

    }


    /**
     * Same flow as the cycling view, for a walking result. The distance is truncated before
     * formatting, so 1234.9 is shown as 1234.
     */
    public final void showWalkingRoute(WalkingResultObject.Route walk) {

        if (drivingOverlay != null) {
            drivingOverlay.remove();
            drivingOverlay = null;
        }
        if (walkOverlay != null) {
            walkOverlay.remove();
            walkOverlay = null;
        }
        walkOverlay = new WalkOverlay(getContext(), getMap(), startPoi.getLatLng(), endPoi.getLatLng(), walk.polyline, walk.steps);
        walkOverlay.addToMap();
        walkOverlay.zoomToSpan();

        String distance = DistanceFormatter.formatDistance((int) walk.distance)
                + StringDecoder.decode("")
                + DistanceFormatter.formatTime((int) walk.duration * 60);


        routeText.setText(distance);


        StringBuilder length = new StringBuilder();

        if (walk.steps != null && walk.steps.size() > 0){
            length.append(length.length() > 0 ? StringDecoder.decode("") : "");
            length.append(walk.steps.size());
            length.append(StringDecoder.decode(""));
        }

        infoText.setText(length.toString());

        //导航详情
        routeListView.setVisibility(View.GONE);
        planLayout.setVisibility(View.VISIBLE);

        if (walk.steps != null) {
            List<RouteDetailsModel> routeDataArrayList = new ArrayList<>();
            for (int i = 0; i < walk.steps.size(); i++) {
                routeDataArrayList.add(new RouteDetailsModel(0, walk.steps.get(i).instruction));
            }

            setDetails(routeDataArrayList);
        }

    }


    /**
     * Also draws with the walk-style overlay, and adds the response's waypoints to it when there
     * are any. Summary, info line and step list are filled the same way as for walking.
     */
    public final void showDrivingRoute(DrivingResultObject.Route driving) {

        if (drivingOverlay != null) {
            drivingOverlay.remove();
            drivingOverlay = null;
        }
        if (walkOverlay != null) {
            walkOverlay.remove();
            walkOverlay = null;
        }
        walkOverlay = new WalkOverlay(getContext(), getMap(), startPoi.getLatLng(), endPoi.getLatLng(), driving.polyline, driving.steps);
        if (driving.waypoints != null && !driving.waypoints.isEmpty()) {
            walkOverlay.setWayPoints(driving.waypoints);
        }
        walkOverlay.addToMap();
        walkOverlay.zoomToSpan();

        String distance = DistanceFormatter.formatDistance((int) driving.distance)
                + StringDecoder.decode("")
                + DistanceFormatter.formatTime((int) driving.duration * 60);


        routeText.setText(distance);


        StringBuilder length = new StringBuilder();

        if (driving.steps != null && driving.steps.size() > 0){
            length.append(length.length() > 0 ? StringDecoder.decode("") : "");
            length.append(driving.steps.size());
            length.append(StringDecoder.decode(""));
        }

        infoText.setText(length.toString());

        //导航详情
        routeListView.setVisibility(View.GONE);
        planLayout.setVisibility(View.VISIBLE);

        if (driving.steps != null) {
            List<RouteDetailsModel> routeDataArrayList = new ArrayList<>();
            for (int i = 0; i < driving.steps.size(); i++) {
                routeDataArrayList.add(new RouteDetailsModel(0, driving.steps.get(i).instruction));
            }

            setDetails(routeDataArrayList);
        }

    }


    /**
     * Offers the POI as start (positive button) or end (negative button). A waypoint button is
     * added only when routeType is 3. Each choice is passed to the host RouteActivity, and the
     * dialog is shown through DialogUtils.showDialogSafely.
     */
    public final void showPoiDialog(final MyPoiModel poi) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setTitle(StringDecoder.decode(""));
        builder.setMessage(poi.getName());
        RoutePlanFragment fragment = this;
        builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> fragment.pickAsStart(poi, dialog, which));
        builder.setNegativeButton(StringDecoder.decode(""), (dialog, which) -> fragment.pickAsEnd(poi, dialog, which));
        if (routeType == 3) {
            builder.setNeutralButton(StringDecoder.decode(""), (dialog, which) -> fragment.pickAsWaypoint(poi, dialog, which));
        }
        DialogUtils.showDialogSafely(builder.create());
    }

    /**
     * Set by outside callers so that the next onResume runs a new search.
     */
    public void setPendingRestart(boolean pendingRestart) {
        this.pendingRestart = pendingRestart;
    }

    @Override
    public void onPoiListUpdated(int selectedType, List<MyPoiModel> poiList) {
    }


    /**
     * Draws SDK RouteData with the driving overlay in the current routeType, after removing both
     * kinds of overlay. It adds the route's waypoint info when present and zooms to fit.
     */
    public final void showRouteOverlay(RouteData data) {
        if (walkOverlay != null) {
            walkOverlay.remove();
            walkOverlay = null;
        }
        if (drivingOverlay != null) {
            drivingOverlay.remove();
            drivingOverlay = null;
        }
        drivingOverlay = new DrivingOverlay(getContext(), getMap(), startPoi.getLatLng(), endPoi.getLatLng(), data, routeType);
        if (data.getToWayPointInfos() != null && !data.getToWayPointInfos().isEmpty()) {
            drivingOverlay.setWayPoints(data.getToWayPointInfos());
        }
        drivingOverlay.addToMap();
        drivingOverlay.zoomToSpan();
    }

    /**
     * Stores only the index. The route itself is drawn by the caller.
     */
    public final void setSelectedIndex(int index, RouteData data) {
        selectedIndex = index;
    }

    /**
     * The flag changes at once, while the progress bar change is posted through runOnUi.
     */
    public void setSearching(boolean searching) {
        this.searching = searching;
        RoutePlanFragment fragment = this;
        runOnUi(() -> {
            fragment.setProgressVisible(searching);

        });
    }

    /**
     * Does nothing without a progress bar, and changes visibility only when it differs from the
     * wanted state.
     */
    private void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            if (visible && progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (!visible && progressBar.getVisibility() != View.GONE) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public final void openSettings() {
    }

    @Override
    public void onClick(View view) {
        // The bundle of route type, selected index and end POI is built before the view is known,
        // and is used only by the navigation buttons.
        super.onClick(view);
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(""), routeType);
        bundle.putInt(StringDecoder.decode(""), selectedIndex);
        bundle.putParcelable(StringDecoder.decode(""), endPoi);
        switch (view.getId()) {
            case R.id.btn_setting:
                openSettings();
                break;
            case R.id.btn_navi_0:
            case R.id.btn_navi_go:
                // Navigation opens only after an SDK result has set routeReady. The extra flag is
                // true for btn_navi_0 and false for btn_navi_go, and the host activity is finished
                // afterwards. Otherwise one of two messages appears, depending on whether the
                // permission is granted.
                if (routeReady) {
                    bundle.putBoolean(StringDecoder.decode(""), view.getId() == R.id.btn_navi_0);
                    openActivity(NavigationActivity.class, bundle);
                    getHostActivity().finish();
                }else {
                    if (XXPermissions.isGranted(getHostActivity(), StringDecoder.decode(""))) {
                        onMessage(StringDecoder.decode(""));
                    } else {
                        onMessage(StringDecoder.decode(""));
                    }
                }

                break;
            case R.id.lay_details:
                // Tapping the details header expands the sheet, or collapses it if it is already
                // expanded.
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
        }
    }

    /**
     * Returns the live fragment, or null outside the span between onViewCreated and onDestroyView.
     */
    public static RoutePlanFragment getInstance() {
        return instance;
    }
}
