/*
 * Shows one bus route on the map once the map has loaded. loadRoute reads a BusRouteModel from the
 * fragment arguments into busRoute. drawBusRoute then draws the model's bus path as an overlay,
 * fits the camera to it, and adds a translucent straight line between the start and end points.
 * onRouteSelected works on its own and only refits the camera to a result's two endpoints.
 * Map-click and POI-list callbacks do nothing, and location following is turned off.
 */
package app.fragment;

import android.os.Bundle;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

import app.util.AppLogger;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.model.BusRouteModel;
import me.taldano.bmap.model.MyPoiModel;

import app.track2.BaseMapFragment2;

import app.model.BusRouteResult2;

import app.overlay.BusRouteOverlay;

import app.literals.AppState;

public class BusRouteFragment3 extends BaseMapFragment2 {

    public BusRouteModel busRoute;

    @Override
    public int getLayoutId() {
        // Map types 1 and 2 count as the old map version, so they get the old layout; every other
        // type gets the new one.
        return isOldMapVersion() ? me.taldano.bmap.R.layout.fragment_map_amap_old : me.taldano.bmap.R.layout.fragment_map_amap_new;
    }

    @Override
    public void resetMapMode() {
    }

    @Override
    public boolean isFollowingLocation(){
        return false;
    }

    @Override
    public boolean isOldMapVersion() {
        return AppState.getMapType() == 1 || AppState.getMapType() == 2;
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // The route is drawn only after the superclass has finished its map setup, so getAMap() is
        // ready to take overlays.
        loadRoute();
    }

    @Override
    public void onPoiListLoaded(int count, List<MyPoiModel> pois) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    public void onRouteSelected(int index, BusRouteResult2 route) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(route.getStart().getLatLng());
        builder.include(route.getEnd().getLatLng());

        LatLngBounds routeBounds = builder.build();
        // The bounds cover only the start and end points, and the camera keeps 200 pixels of
        // padding around that box.
        getAMap().moveCamera(CameraUpdateFactory.newLatLngBounds(routeBounds, 200));
    }

    public final void loadRoute(){
        Bundle bundle=getArguments();

        if(bundle!=null) {
            // If there are no arguments, busRoute keeps its current value, which is null on a
            // fresh fragment.
            busRoute = bundle.getParcelable(StringDecoder.decode(""));
        }

        if(busRoute!=null){
            try{
                // Any exception from building the overlay is logged and swallowed, so a bad path
                // leaves the map without a route but keeps the fragment running.
                drawBusRoute(busRoute.getBusPath());
            }catch (Exception e){
                AppLogger.printError(e);
            }
        }else {
            onMessage(StringDecoder.decode(""));
        }
    }

    public final void drawBusRoute(BusPath busPath){
        // drawBusRoute takes its endpoints from the busRoute field, not from the path, so busRoute
        // must be set before it is called.
        BusRouteOverlay busOverlay=new BusRouteOverlay(getHostActivity(),getAMap(),busPath,
                new LatLonPoint(busRoute.getStart().getLatitude(),busRoute.getStart().getLongitude()),
                new LatLonPoint(busRoute.getEnd().getLatitude(),busRoute.getEnd().getLongitude()));
        busOverlay.addToMap();
        busOverlay.zoomToSpan();

        List<LatLng> points = new ArrayList<>();
        points.add(busRoute.getStart().getLatLng());
        points.add(busRoute.getEnd().getLatLng());

        // 0x8800ff00 is an ARGB colour: green with alpha 0x88, roughly half opaque, drawn 6 pixels
        // wide.
        getAMap().addPolyline(new PolylineOptions()
                .addAll(points)
                .width((float) 6)
                .color(0x8800ff00));
    }
}
