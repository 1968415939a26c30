/*
 * Plans a driving route between two points and hands it to the Baidu navigation screen. When the
 * view is created it checks a setting and the map SDK, reads start, end and waypoint points from
 * its arguments and at once tries to start navigation; the floating button runs the same attempt
 * again. Navigation needs network, both endpoints and a ready navigation SDK, which it initialises
 * first when needed. The static instance field exposes the page while its view exists.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.util.AppUtils;
import app.util.MapSdkInit;

import app.codec.StringDecoder;

import java.util.ArrayList;

import me.taldano.bmap.BmapBaseB;
import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;

import app.track2.BaseFragment;

import app.literals.AppState;

import org.jetbrains.annotations.NotNull;

import app.sync.SettingsStore;

public class RouteFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Endpoints and optional waypoints come from the fragment arguments; startPoi may be swapped
     * for the current location in readArguments.
     */
    public MyPoiModel startPoi, endPoi;
    public ArrayList<MyPoiModel> poiList;
    public FloatingActionButton navigationFab;

    public static RouteFragment newInstance() {
        return new RouteFragment();
    }

    /** The route page that shows now (null: none); the navigation settings tell it when the route options change. */
    public static RouteFragment instance;

    public static RouteFragment getInstance() {
        return instance;
    }

    /** The Baidu route page plans when navigation starts, with the options of that moment: nothing to plan again here. */
    public void setRouteOptionsChanged(boolean changed) {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_baidu_route_driving, container, false);
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before checkPrerequisites runs, so settings code can reach this page while its view
        // is live.
        instance = this;
        initViews(view);
        checkPrerequisites();
    }

    @Override
    public void initViews(View view) {
        navigationFab = findView(view, R.id.fab_navigation);
        navigationFab.setOnClickListener(this);
    }

    /**
     * Each failed check shows a message and returns, so the arguments are not read and no
     * navigation is attempted.
     */
    public final void checkPrerequisites() {
        if (!SettingsStore.getInstance().isTerrain()) {
            onMessage(StringDecoder.decode(""));
            return;
        }

        if (!MapSdkInit.initBaiduSdk()) {
            onMessage(StringDecoder.decode(""));
            return;
        }

        readArguments(getArguments());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only when it still points here, so a newer page that already registered itself
        // is not unset.
        if (instance == this) {
            instance = null;
        }
    }


    public final void startNavigation() {
        // Checks run in order (network, start, end) and the first failure shows its message and
        // stops.
        if (!AppUtils.isNetworkAvailable(requireBaseActivity())) {
            onMessage(StringDecoder.decode(""));
            return;
        }

        if (startPoi == null) {
            onMessage(StringDecoder.decode(""));
            return;
        }

        if (endPoi == null) {
            onMessage(StringDecoder.decode(""));
            return;
        }

        // Extras for the navigation activity; poiList is passed as it is and may be null when the
        // arguments had none.
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(""), 3);
        bundle.putParcelable(StringDecoder.decode(""), startPoi);
        bundle.putParcelable(StringDecoder.decode(""), endPoi);
        bundle.putInt(StringDecoder.decode(""), 0);
        bundle.putParcelableArrayList(StringDecoder.decode(""), poiList);

        // Both the app's ready flag and the SDK's own init state must hold; otherwise the base SDK
        // is initialised and navigation is initialised with a callback that opens the screen.
        if (AppState.isNaviReady() && BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            openNaviActivity(bundle);
        } else {
            if (!MapSdkInit.initBaiduSdk()) {
                onMessage(StringDecoder.decode(""));
                return;
            }

            MapSdkInit.initNavi(() -> openNaviAfterInit(bundle));
        }
    }

    public void openNaviActivity(Bundle bundle) {
        Intent intent = new Intent(requireBaseActivity(), BmapBaseB.class);
        intent.putExtras(bundle);
        // Request code 168 tags this launch for the result callback.
        startActivityForResult(intent, 168);
    }

    private void openNaviAfterInit(Bundle bundle) {
        // The init callback can run after the fragment has been removed; then nothing is opened.
        if (!isAdded()) return;
        openNaviActivity(bundle);
    }

    public void readArguments(Bundle arguments) {
        // With null arguments the current fields are kept as they are.
        if (arguments != null) {
            startPoi = arguments.getParcelable(StringDecoder.decode(""));
            endPoi = arguments.getParcelable(StringDecoder.decode(""));
            poiList = arguments.getParcelableArrayList(StringDecoder.decode(""));
        }

        // A start point whose type equals the decoded marker is replaced by the current location,
        // but only when one is known; otherwise the stored start point stays.
        if (startPoi != null && StringDecoder.decode("").equals(startPoi.getType())) {
            if (AppState.getCurrentLocation() != null) {
                startPoi = AppState.getCurrentLocation();
            }
        }

        // Runs at once, so opening this page with complete arguments launches navigation without a
        // tap.
        startNavigation();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.fab_navigation:
                startNavigation();
                break;
            default:
                break;
        }
    }
}
