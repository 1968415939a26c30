/*
 * Shows a Tencent map and looks up a point as a POI for the host, which is cast to
 * PoiResultListener. onViewCreated builds the searcher with page size 1. moveToInitialPosition
 * runs once the map loads: it centres on the coordinates in the arguments and looks them up. Each
 * finished camera move looks up the new centre through runTask. Results reach onSearchResult,
 * which hands the first POI to the host.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.services.core.SuggestionCity;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import app.codec.StringDecoder;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;

import app.track2.BaseMapFragment;

import app.sync.PoiSearcher2;

import app.navigation.PoiSearchCallback;

import app.navi.PoiResultListener;

import app.literals.AppState;

public class TencentMapFragment4 extends BaseMapFragment implements PoiSearchCallback {


    public PoiSearcher2 searcher;


    /**
     * 指定坐标检索
     */
    public void searchAt(double lat, double lon){
        // Unlike the other lookups, this one also moves the camera to the found POI; it does
        // nothing before onViewCreated has created the searcher.
        if(searcher!=null)
        searcher.searchLatLng(lat, lon, new PoiSearchCallback() {
            @Override
            public void onSearchResult(List<MyPoiModel> poiModels) {
                if(poiModels!=null && !poiModels.isEmpty() && getInternalListener()!=null){
                    ((PoiResultListener) getInternalListener()).setPoi(poiModels.get(0));
                    getTencentMap().moveCamera(CameraUpdateFactory.newLatLng(poiModels.get(0).getTencentLatLng()));
                }
            }

            @Override
            public void onSuggestionCities(List<SuggestionCity> suggestionCities) {

            }

            @Override
            public void onMessage(String message) {

            }

            @Override
            public void onNoData(String message) {

            }

            @Override
            public void close() {

            }

            @Override
            public void onShowData(String type) {

            }

            @Override
            public void onResult(int result, String errorMsg) {

            }
        });

    }

    @Override
    public void moveToInitialPosition() {
        // Both argument values must be non-zero; a missing key gives 0.0, so a missing or zero
        // value skips both the move and the lookup.
        if(getTencentMap()!=null && getArguments()!=null && 0.0 != getArguments().getDouble(StringDecoder.decode(""), 0.0)
                 && 0.0 != getArguments().getDouble(StringDecoder.decode(""), 0.0)){
            getTencentMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(getArguments().getDouble(StringDecoder.decode(""), 0.0),
                    getArguments().getDouble(StringDecoder.decode("")
                            , 0.0))));
            searcher.searchLatLng(getArguments().getDouble(StringDecoder.decode(""), 0.0), getArguments().getDouble(StringDecoder.decode(""), 0.0), this);

        }
    }


    @Override
    public void onSuggestionCities(List<SuggestionCity> suggestionCities) {

    }

    @Override
    public void onSearchResult(List<MyPoiModel> poiModels) {
        // Only the first result is passed on; an empty list or a missing host is ignored.
        if(poiModels!=null && !poiModels.isEmpty() && getInternalListener()!=null)
            ((PoiResultListener) getInternalListener()).setPoi(poiModels.get(0));
    }

    @Override
    public boolean useOldLayout() {
        return AppState.getMode()==1
                || AppState.getMode()==2;
    }

    @Override
    public int getLayoutId() {
        if(useOldLayout())return R.layout.fragment_map_tencent_old;
        else
            return R.layout.fragment_map_tencent_new;
    }


    @Override
    public boolean hasInitialPosition() {
        // Uses the same non-zero test as moveToInitialPosition.
        return getArguments()!=null && 0.0 != getArguments().getDouble(StringDecoder.decode(""), 0.0)
                && 0.0 != getArguments().getDouble(StringDecoder.decode(""), 0.0);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinished(CameraPosition cameraPosition) {
        // The lookup at the new centre goes through runTask, and then the base class handles the
        // change.
        runTask(() -> {
            searchAtCameraPosition(cameraPosition);
        });
        super.onCameraChangeFinished(cameraPosition);

    }

    @Override
    public void onDestroyView() {
        // The searcher is released before the base teardown.
        if(searcher!=null)
        searcher.destroy();
        super.onDestroyView();

    }


    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        moveToInitialPosition();


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A page size of 1 limits each lookup to a single place.
        searcher = new PoiSearcher2(getInternalListener(), 1);
        searcher.setPageSize(1);
    }

    private void searchAtCameraPosition(CameraPosition cameraPosition){
        searcher.searchLatLng(cameraPosition.target.latitude, cameraPosition.target.longitude,this);
    }


    /**
     * Made without arguments, so hasInitialPosition is false and the map keeps its default camera.
     */
    public static TencentMapFragment4 newInstance() {
        TencentMapFragment4 fragment = new TencentMapFragment4();
        return fragment;
    }

    @Override
    public void showPoiList(int size, List<MyPoiModel> poiModels) {

    }
}
