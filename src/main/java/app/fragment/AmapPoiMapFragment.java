/*
 * Shows an AMap map that, once loaded, centers on a point passed in the fragment arguments and
 * runs a nearby POI search there. It searches again each time the camera stops moving. Search
 * results arrive in onPoiResult, which hands the first POI to the host activity; the host is cast
 * to PoiResultListener. The PoiSearcher2 is built in onViewCreated and released in onDestroyView,
 * so every search depends on that view lifecycle. Which layout is inflated depends on AppState's
 * map mode.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.SuggestionCity;

import app.literals.AppState;
import app.navi.PoiResultListener;
import app.navigation.PoiSearchCallback;
import app.sync.PoiSearcher2;
import app.codec.StringDecoder;
import app.track2.BaseMapFragment2;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;

public class AmapPoiMapFragment extends BaseMapFragment2 implements PoiSearchCallback {

    /**
     * Assigned in onViewCreated. moveToSavedLocation and onCameraChangeFinish call it without a
     * null check, so they assume the view already exists.
     */
    public PoiSearcher2 poiSearcher;

    public static AmapPoiMapFragment newInstance() {
        return new AmapPoiMapFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        poiSearcher = new PoiSearcher2(getHostActivity(), 1);
        poiSearcher.setSearchType(1);
    }

    @Override
    public int getLayoutId() {
        // Map modes 1 and 2 take the old layout; any other mode takes the new one.
        return isLegacyMap() ? R.layout.fragment_map_amap_old : R.layout.fragment_map_amap_new;
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // Runs after the base class has handled the load, so the camera move in
        // moveToSavedLocation can find a map; that method still checks getMap() for null.
        moveToSavedLocation();
    }

    /**
     * Does nothing until the searcher exists. Its own callback differs from onPoiResult because it
     * also recenters the camera on the first result's coordinates. Its other callbacks are empty.
     */
    public void searchPoiAt(double latitude, double longitude) {
        if (poiSearcher != null) {
            poiSearcher.searchNearby(latitude, longitude, new PoiSearchCallback() {
                @Override
                public void onPoiResult(List<MyPoiModel> result) {
                    // A null or empty list, or a fragment no longer attached to a host, leaves
                    // both the selection and the camera unchanged.
                    if (result != null && !result.isEmpty() && getHostActivity() != null) {
                        // 更新地图选中位置
                        ((PoiResultListener) getHostActivity()).onPoiSelected(result.get(0));
                        // 移动地图视角
                        getMap().moveCamera(CameraUpdateFactory.changeLatLng(
                                new LatLng(result.get(0).getLatitude(), result.get(0).getLongitude())
                        ));
                    }
                }

                @Override
                public void onSuggestionCities(List<SuggestionCity> suggestionCities) {

                }

                @Override
                public void onShowData(String data) {

                }

                @Override
                public void onMessage(String msg) {

                }

                @Override
                public void onResult(int errorCode, String msg) {

                }

                @Override
                public void close() {

                }

                @Override
                public void onNoData(String errMsg) {

                }
            });
        }
    }

    @Override
    public void onPoiResult(List<MyPoiModel> result) {
        // Only the first POI is used. The cast throws ClassCastException if the host activity does
        // not implement PoiResultListener.
        if (result != null && !result.isEmpty() && getHostActivity() != null) {
            // 更新地图选中位置
            ((PoiResultListener) getHostActivity()).onPoiSelected(result.get(0));
        }
    }

    @Override
    public void onPoiPage(int total, List<MyPoiModel> result) {

    }

    @Override
    public void onSuggestionCities(List<SuggestionCity> cities) {

    }

    @Override
    public boolean hasSavedLocation() {
        // Reads two doubles from the arguments, each defaulting to 0. It reports a saved location
        // only when both are nonzero, so a coordinate of exactly 0 counts as missing.
        return getArguments() != null &&
                0!= getArguments().getDouble(StringDecoder.decode(""), 0) &&
                0!= getArguments().getDouble(StringDecoder.decode(""), 0);
    }

    @Override
    public void moveToSavedLocation() {
        if (getMap() != null && getArguments() != null) {
            if (0 != getArguments().getDouble(StringDecoder.decode(""), 0) &&
                    0 != getArguments().getDouble(StringDecoder.decode(""), 0)) {
                // The first value is used as latitude and the second as longitude. The nearby
                // search passes this fragment as callback, so its result reaches onPoiResult,
                // which does not move the camera again.
                getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(
                        getArguments().getDouble(StringDecoder.decode(""),0),
                        getArguments().getDouble(StringDecoder.decode(""),0)
                )));
                poiSearcher.searchNearby(
                        getArguments().getDouble(StringDecoder.decode(""),0),
                        getArguments().getDouble(StringDecoder.decode(""),0),
                        this
                );
            }
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Every finished camera move starts a new nearby search at the new center before the base
        // class handles the event.
        poiSearcher.searchNearby(cameraPosition.target.latitude, cameraPosition.target.longitude, this);
        super.onCameraChangeFinish(cameraPosition);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public boolean isLegacyMap() {
        return AppState.getMapMode() == 1 || AppState.getMapMode() == 2;
    }

    @Override
    public void onDestroyView() {
        // Released before super.onDestroyView so no search outlives the view that owns it.
        if (poiSearcher != null) {
            poiSearcher.release();
        }
        super.onDestroyView();
    }
}
