/*
 * Shows the details of one bus route. It reads a route model, a title and a page type from the
 * fragment arguments, fills two header texts, and builds a list of route steps inside a bottom
 * sheet. It also swaps in one of three child fragments according to the page type. Walk clicks on
 * the list go to whichever child fragment exists and then collapse the sheet. The options menu
 * either hands the route scheme to navigation or starts a reminder service for the station rows.
 * onViewCreated must call initViews before loadRouteArguments, because the argument path writes to
 * the text views and the bottom sheet.
 */
package app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.util.BackgroundPermissionHelper;
import app.util.DialogUtils;
import app.util.ImageUtils;
import app.util.NavHelper;
import app.util.PermissionUtils;
import app.util.TaskExecutor;
import app.util.ThemeManager;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BusRouteAdapter;

import me.taldano.bmap.R;
import me.taldano.bmap.model.BusRouteModel;
import me.taldano.bmap.services.RemindBusServices;
import me.taldano.bmap.view.FlowLayoutListView;

import app.track2.BaseFragment;
import app.track2.BaseRouteFragment;

import app.sync.PoiSearcher;
import app.sync.SettingsStore;

import app.model.BusRouteResult2;

/**
 * Acts as the favorite-select listener for its child fragments and as the walk-click listener for
 * the step list adapter.
 */
public class BusRouteFragment2 extends BaseFragment
        implements BaseRouteFragment.FavoriteSelectListener, BusRouteAdapter.WalkClickListener {

    public TextView infoText, routeText;
    public FlowLayoutListView routeListView;
    public RecyclerView detailsRecycler;
    /**
     * Wraps busInfoLayout. The list sheet is expanded after loading and collapsed after a walk
     * click.
     */
    public BottomSheetBehavior bottomSheet;
    public FrameLayout busInfoLayout;

    public BusRouteModel routeModel;
    public String routeTitle;
    /**
     * Selects the child fragment in showContentFragment: 0 is BusRouteFragment, 1 is
     * BusRouteFragment3, 2 is BusRouteMapFragment. Any other value shows no child fragment.
     */
    public int pageType;

    /**
     * showContentFragment creates only the child that matches pageType, so at most one of these
     * three fields is set by that call. onWalkClick uses the first non-null one.
     */
    public BusRouteFragment infoFragment;
    public BusRouteFragment3 routeFragment;
    public BusRouteMapFragment stationFragment;
    /**
     * Created on the first setupDetailList call and reused after that. onOptionsItemSelected reads
     * its data to collect the stations.
     */
    public BusRouteAdapter stationAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_route_bus, container, false);
    }


    @Override
    public void initViews(View view) {

        infoText = findChildView(view, R.id.text_info);
        routeText = findChildView(view, R.id.text_route);
        routeListView = findChildView(view, R.id.lay_route);
        detailsRecycler = findChildView(view, R.id.recycler_details);
        busInfoLayout = findChildView(view, R.id.lay_bus_info);

        routeListView.setVisibility(View.GONE);

        // BottomSheetBehavior.from throws IllegalArgumentException unless busInfoLayout's layout
        // params carry a BottomSheetBehavior.
        bottomSheet = BottomSheetBehavior.from(busInfoLayout);

        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
            }
        });

        findChildView(view, R.id.fab_qrcode).setOnClickListener(v -> {
            showQrCodeDialog();
        });
    }

    /**
     * Builds a list dialog from the R.array.type_bus_qr_code items. Index 1 opens a URL, index 2
     * opens a URI, and index 0 launches an app chosen by the device check. Any other index does
     * nothing.
     */
    public final void showQrCodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setTitle(StringDecoder.decode(""));
        builder.setItems(R.array.type_bus_qr_code, (dialog, which) -> {
            if (1 == which) {
                NavHelper.openUrl(getHostActivity(), StringDecoder.decode(""));
            } else if (2 == which) {
                NavHelper.openUri(getContext(), StringDecoder.decode(""));
            } else if (0 == which) {
                // The checks run in a fixed order and only the first match launches anything. If
                // no check matches, choosing item 0 has no effect.
                BackgroundPermissionHelper helper = new BackgroundPermissionHelper(getHostActivity());
                if (helper.needsSpecialSettings()) {
                    NavHelper.launchApp(getHostActivity(), StringDecoder.decode(""));
                } else if (helper.isHuaweiRestricted()) {
                    NavHelper.launchApp(getHostActivity(), StringDecoder.decode(""));
                } else if(helper.isVendorSevenRestricted()){
                    NavHelper.launchApp(getHostActivity(),StringDecoder.decode(""));
                } else if (helper.isVendorFourRestricted()) {
                    // In this branch launchApp reports success. When the first target fails to
                    // launch, a second target is tried.
                    if (!NavHelper.launchApp(getHostActivity(), StringDecoder.decode(""))) {
                        NavHelper.launchApp(getHostActivity(), StringDecoder.decode(""));
                    }
                } else if (helper.isVendorFiveRestricted()){
                    NavHelper.launchApp(getHostActivity(),StringDecoder.decode(""));
                } else if (helper.isVendorTwoRestricted()){
                    NavHelper.launchApp(getHostActivity(),StringDecoder.decode(""));
                }


            }
        });

        DialogUtils.showDialogSafely(builder.create());
    }

    /**
     * When there are no arguments, routeModel keeps its earlier value, which is null on first use,
     * so the error branch runs. That branch shows a message and finishes the host activity.
     */
    public final void loadRouteArguments() {
        Bundle arguments = getArguments();

        if (arguments != null) {
            routeModel = arguments.getParcelable(StringDecoder.decode(""));
            routeTitle = arguments.getString(StringDecoder.decode(""));
            pageType = arguments.getInt(StringDecoder.decode(""));
        }

        if (routeModel != null) {
            bindRouteInfo();
            showContentFragment();

            // Expanded only after bindRouteInfo has filled the list, so the sheet opens with its
            // content in place.
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            onMessage(StringDecoder.decode(""));
            getHostActivity().finish();
        }
    }

    /**
     * When the fragment is not yet attached, this method reposts itself every 100 ms until it is.
     * Child fragments need isAdded() before getChildFragmentManager() can be used.
     */
    public final void showContentFragment() {
        if (!isAdded()) {
            TaskExecutor.getInstance().postDelayed(100L, this::showContentFragment);

            return;
        }

        if (pageType == 0) {
            infoFragment = new BusRouteFragment();
            // Each child gets the same arguments Bundle and this fragment as its select listener.
            // commitNowAllowingStateLoss applies the replace synchronously, even after the state
            // has been saved.
            infoFragment.setArguments(getArguments());
            infoFragment.setFavoriteSelectListener(this);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.lay_content, infoFragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commitNowAllowingStateLoss();
        } else if (pageType == 1) {
            routeFragment = new BusRouteFragment3();
            routeFragment.setArguments(getArguments());
            routeFragment.setSelectListener(this);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.lay_content, routeFragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commitNowAllowingStateLoss();
        } else if (pageType == 2) {
            stationFragment = new BusRouteMapFragment();
            stationFragment.setArguments(getArguments());
            stationFragment.setSelectListener(this);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.lay_content, stationFragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commitNowAllowingStateLoss();
        }
    }

    /**
     * Builds the step list in three parts: a header row of type -1 that carries the scheme, the
     * rows parsed from the first non-null data source (checked in the order route, line, station,
     * transit), and a trailer row of type 999 that carries the end point. For example, route data
     * that parses into 3 rows gives a list of 5. If every source is null, the list has only the
     * header and trailer.
     */
    public final void bindRouteInfo() {
        infoText.setText(routeModel.getInfo());
        routeText.setText(routeModel.getRouteText());

        List<BusRouteResult2> results = new ArrayList<>();
        BusRouteResult2 busRouteResult2 = new BusRouteResult2();
        busRouteResult2.setType(-1);
        busRouteResult2.setScheme(routeModel.getScheme());
        results.add(busRouteResult2);
        PoiSearcher poiSearcher = new PoiSearcher();
        if (routeModel.getRouteData() != null) {
            results.addAll(poiSearcher.parseRouteData(routeModel.getRouteData()));
        } else if (routeModel.getLineData() != null) {
            results.addAll(poiSearcher.parseLineData(routeModel.getLineData(), routeModel.getLineParam()));
        } else if (routeModel.getStationData() != null) {
            results.addAll(poiSearcher.parseStationData(routeModel.getStationData()));
        } else if (routeModel.getTransitData() != null) {
            results.addAll(poiSearcher.parseTransitData(routeModel.getTransitData()));
        }


       BusRouteResult2 end= new BusRouteResult2();
        end.setType(999);
        end.setEndPoint(routeModel.getEndPoint());
        results.add(end);

        setupDetailList(results);
    }


    /**
     * The first call creates the adapter with pageType, registers the walk listener and sets a
     * vertical LinearLayoutManager. Later calls only swap in the new data, so the adapter and its
     * listener stay in place.
     */
    public final void setupDetailList(List<BusRouteResult2> results) {
        if (stationAdapter == null) {
            stationAdapter = new BusRouteAdapter(getHostActivity(), pageType, results);
            stationAdapter.setOnWalkClickListener(this);
            detailsRecycler.setAdapter(stationAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            detailsRecycler.setLayoutManager(layoutManager);
        } else {
            stationAdapter.setNewInstance(results);
        }
    }

    /**
     * Forwards the clicked step to the first child fragment that exists, in the order info, route,
     * station. The sheet is then collapsed only when it is expanded, and any other state is left
     * as it is.
     */
    @Override
    public void onWalkClick(int mode, BusRouteResult2 route) {


        if (infoFragment != null) {
            infoFragment.zoomToBounds(mode, route);
        } else if (routeFragment != null) {
            routeFragment.onRouteSelected(mode, route);
        } else if (stationFragment != null) {
            stationFragment.zoomToBounds(mode, route);
        }

        if(bottomSheet.getState()==BottomSheetBehavior.STATE_EXPANDED){
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }


    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.bus, menu);

        // Only under theme 11 is the notify icon tinted black. If the drawable cannot be loaded,
        // the icon is left unchanged.
        if (ThemeManager.isTheme(11)) {
            Drawable drawable = ContextCompat.getDrawable(getHostActivity(), R.drawable.ic_add_alert_white_24dp);
            if (drawable != null) {
                menu.findItem(R.id.action_notify).setIcon(ImageUtils.tintDrawable(drawable, Color.BLACK));

            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if (R.id.action_bus == id) {
            // With a route loaded, its scheme goes as a parcelable extra to handleUri. Without
            // one, a fixed URI is opened instead.
            if (routeModel != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(StringDecoder.decode(""), routeModel.getScheme());
                NavHelper.handleUri(getHostActivity(), StringDecoder.decode(""), bundle, null);
            } else {
                NavHelper.openUri(getHostActivity(), StringDecoder.decode(""));
            }

        } else if (R.id.action_notify == id) {
            // When SettingsStore.isTerrain() is false, a message is shown and the method returns
            // false without calling super.
            boolean isVip = SettingsStore.getInstance().isTerrain();
            if (!isVip) {
                onMessage(StringDecoder.decode(""));

                return false;
            }


            // Does nothing when there is no route or the adapter has no rows.
            if (routeModel != null && stationAdapter != null && stationAdapter.getData() != null && !stationAdapter.getData().isEmpty()) {
                ArrayList busRouteStationResults = new ArrayList<>();
                for (BusRouteResult2 busRouteResult : stationAdapter.getData()) {
                    // Keeps only rows of types 0, 2 and 3, which excludes the -1 header and the
                    // 999 trailer added in bindRouteInfo. Each kept row adds its station object.
                    if (busRouteResult.getType() == 0 || 2 == busRouteResult.getType() ||
                            3 == busRouteResult.getType()
                    ) {
                        busRouteStationResults.add(busRouteResult.getStation());
                    }
                }


                if (!busRouteStationResults.isEmpty()) {
                    // The service is started only through PermissionUtils.runWithPermission, and
                    // the collected stations are captured in the lambda.
                    PermissionUtils.runWithPermission(getHostActivity(), () -> startReminderService(busRouteStationResults));
                } else {
                    onMessage(StringDecoder.decode(""));
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the station list as a parcelable ArrayList extra. On API 26 and later, a service
     * started with startForegroundService must call startForeground soon after, or the system
     * stops the app. Earlier versions use a plain startService.
     */
    private void startReminderService(ArrayList results) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(StringDecoder.decode(""), results);

        Intent intent = new Intent(getHostActivity(), RemindBusServices.class);
        intent.putExtras(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getHostActivity().startForegroundService(intent);
        } else {
            getHostActivity().startService(intent);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Options menu callbacks such as onCreateOptionsMenu reach a fragment only after
        // setHasOptionsMenu(true).
        setHasOptionsMenu(true);
        initViews(view);
        loadRouteArguments();
    }
}
