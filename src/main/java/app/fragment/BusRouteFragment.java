/*
 * Shows one public-transit route on a Baidu map once the map has finished loading. onMapLoaded
 * calls loadRoute, which reads a BusRouteModel from the fragment arguments and picks a drawer: the
 * mass-transit line if the model has one, otherwise the plain transit line. Each drawer adds the
 * route overlay, fits the camera to it, and then draws a straight line from the model's start
 * point to its end point. The layout depends on the AppState map type.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;

import app.model.BusRouteResult2;
import app.track2.BaseBaiduMapFragment;
import app.track2.BaseRouteFragment;
import app.util.AppLogger;

import app.literals.AppState;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.BusRouteModel;
import me.taldano.bmap.model.MyPoiModel;

import app.overlay.MassTransitRouteOverlay;
import app.overlay.TransitRouteOverlay;

public class BusRouteFragment extends BaseBaiduMapFragment {
    public BusRouteModel busRoute;
    public BaseRouteFragment.FavoriteSelectListener favoriteSelectListener;

    public void setFavoriteSelectListener(BaseRouteFragment.FavoriteSelectListener listener) {
        this.favoriteSelectListener = listener;
    }
    @Override
    public boolean isHeaderHidden() {
        return false;
    }

    @Override
    public boolean isOldMapType() {
        // Map types 1 and 2 count as the old map type, so they pick the old layout in getLayoutId.
        // Any other value, including 0, picks the new layout.
        return AppState.getMapType() == 1
                || AppState.getMapType() == 2;
    }


    @Override
    public int getLayoutId() {
        return isOldMapType() ?
                R.layout.fragment_map_baidu_old : R.layout.fragment_map_baidu_new;
    }

    /**
     * Builds bounds from only the start and end points of result2, fits the camera to them, and
     * then zooms out one level from that fit. Does nothing while the map is not yet available.
     */
    public void zoomToBounds(int mapZoom, BusRouteResult2 result2) {
        if (getBaiduMap() != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(result2.getStartPoint().getLatitude(), result2.getStartPoint().getLongitude()));
            builder.include(new LatLng(result2.getEndPoint().getLatitude(), result2.getEndPoint().getLongitude()));
            getBaiduMap().setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
            getBaiduMap().setMapStatus(MapStatusUpdateFactory.zoomOut());
        }
    }


    @Override
    public void initViews(View view) {
        super.initViews(view);
    }

    @Override
    public void onPoisLoaded(int mapLevel, List<MyPoiModel> poiList) {
    }

    /**
     * 点击地图任意位置
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }


    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        loadRoute();
    }

    /**
     * Reads the model again on each call. If there are no arguments, busRoute keeps whatever value
     * it had before. Exceptions thrown while drawing are logged and not rethrown, so the map may
     * keep a partly drawn route. A model with neither line set draws nothing and shows no message.
     */
    public final void loadRoute() {
        final Bundle args = getArguments();
        if (args != null) {
            busRoute = args.getParcelable(StringDecoder.decode(""));
        }
        if (busRoute != null) {
            try {
                if (busRoute.getMassTransitRouteLine() != null) {
                    showMassTransitRoute(busRoute.getMassTransitRouteLine());
                } else if (busRoute.getTransitRouteLine() != null) {
                    showTransitRoute(busRoute.getTransitRouteLine());
                }
            } catch (Exception e) {
                AppLogger.printError(e);
            }
        } else {
            // No model was available at all, so the user gets a message instead of a route.
            onMessage(StringDecoder.decode(""));
        }

    }

    public final void showMassTransitRoute(MassTransitRouteLine line) {
        // 路线覆盖物
        MassTransitRouteOverlay overlay = new MassTransitRouteOverlay(getBaiduMap());
        if (busRoute != null) {
            overlay.setCityScope(busRoute.getCityScope());
        }
        // Makes the overlay the map's marker-click listener, which replaces any listener set
        // earlier on this map.
        getBaiduMap().setOnMarkerClickListener(overlay);
        overlay.setData(line);
        overlay.addToMap();
        overlay.zoomToSpan();


        // Two-point polyline, 4 pixels wide, joining start and end directly; it does not follow
        // the route's real path and is drawn on top of the overlay.
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(new LatLng(busRoute.getStartPoint().getLatitude(), busRoute.getStartPoint().getLongitude()));
        points.add(new LatLng(busRoute.getEndPoint().getLatitude(), busRoute.getEndPoint().getLongitude()));
        // 添加路线（划线）
        getBaiduMap().addOverlay(new PolylineOptions().width(4).color(-2013200640).points(points));

    }

    /**
     * Works like showMassTransitRoute, except that no city scope is set on this overlay.
     */
    public final void showTransitRoute(TransitRouteLine line) {
        // 路线覆盖物
        TransitRouteOverlay overlay = new TransitRouteOverlay(getBaiduMap());
        getBaiduMap().setOnMarkerClickListener(overlay);
        overlay.setData(line);
        overlay.addToMap();
        overlay.zoomToSpan();

        List<LatLng> points = new ArrayList<LatLng>();
        points.add(new LatLng(busRoute.getStartPoint().getLatitude(), busRoute.getStartPoint().getLongitude()));
        points.add(new LatLng(busRoute.getEndPoint().getLatitude(), busRoute.getEndPoint().getLongitude()));
        // 添加路线（划线）
        getBaiduMap().addOverlay(new PolylineOptions().width(4).color(-2013200640).points(points));

    }

    @Override
    public void onReset() {

    }
}
