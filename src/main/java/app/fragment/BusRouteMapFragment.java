/*
 * Shows one bus route on a Tencent map on a screen that is not the main map. The route arrives as
 * a parcelable in the fragment arguments. Once the map reports it has loaded, loading is posted as
 * a task, and drawRoute hands the route and its end points to AppSettings, which adds overlays and
 * fits the camera. A line joining the start and end points is added on top. The layout variant
 * follows AppState's layout mode.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import map.AppSettings;

import app.model.BusRouteResult2;

import app.util.AppLogger;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.BusRouteModel;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.model.RouteBusTencentModel;

import app.track2.BaseMapFragment;

import app.literals.AppState;

/**
 * 公交路线地图Fragment
 */
public class BusRouteMapFragment extends BaseMapFragment {

    public BusRouteModel busRoute;

    @Override
    public int getLayoutId() {
        return useOldLayout() ? R.layout.fragment_map_tencent_old : R.layout.fragment_map_tencent_new;
    }

    @Override
    public boolean useOldLayout() {
        // Layout modes 1 and 2 select the old Tencent layout; any other value selects the new one,
        // and getLayoutId follows this choice.
        return  AppState.getLayoutMode() ==1|| AppState.getLayoutMode() == 2;
    }

    @Override
    public boolean isMainMap() {
        return false;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View v) {
        super.initView(v);
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        BusRouteMapFragment owner = this;
        // Route loading is deferred through postTask instead of running inline inside onMapLoaded,
        // after the base class has handled the map load.
        postTask(() -> owner.loadRouteFromArguments());
    }

    @Override
    public void onPoiSearchResult(int model, List<MyPoiModel> mSearchList) {

    }

    /**
     * 加载路线
     */
    public final void loadRouteFromArguments() {
        Bundle bundle = getArguments();
        // busRoute stays null when there are no arguments or the key is absent, which leads to the
        // message branch below.
        if (bundle != null) busRoute = bundle.getParcelable(StringDecoder.decode(""));
        if (busRoute != null) {
            try {
                // Any exception while drawing is logged and otherwise ignored, so the map screen
                // stays open without the route.
                drawRoute(busRoute.getTencentRoute());
            } catch (Exception e) {
                AppLogger.printError(e);
            }
        } else
            onMessage(StringDecoder.decode(""));
    }

    /**
     * 绘制路线
     */
    public final void drawRoute(RouteBusTencentModel result) {
        AppSettings t = new AppSettings(getHostActivity(),this.getTencentMap(), busRoute.getStartPoi().getTencentLatLng(),busRoute.getEndPoi().getTencentLatLng(),result);
        t.addToMap();
        t.zoomToSpan();
        List<LatLng> latitudes = new ArrayList<LatLng>();
        latitudes.add(busRoute.getStartPoi().getTencentLatLng());
        latitudes.add(busRoute.getEndPoi().getTencentLatLng());
        // Width 6 in ARGB 0x8800FF00, which is green with alpha 0x88, that is 136 of 255, about
        // half transparent.
        PolylineOptions options = new PolylineOptions().addAll(latitudes).width(6).color(0x8800FF00);

        this.getTencentMap().addPolyline(options);
    }


    /**
     * Fits the camera to the box spanning the result's start and end points, with 200 as the
     * bounds padding.
     */
    public void zoomToBounds(int mode, BusRouteResult2 result) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(result.getStartPoi().getTencentLatLng());
        builder.include(result.getEndPoi().getTencentLatLng());
        LatLngBounds bounds = builder.build();
        this.getTencentMap().moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
    }
}
