/*
 * Shows photo markers on a map. Clustering, the compass and the my-location layer are turned off,
 * and the layout depends on the map type. addImageMarkers loads each image into its own view
 * without waiting. As each load reports back, a marker is placed on the main thread with a z-index
 * worked out from two counters shared by every call. Taps on those markers go to the image
 * listener.
 */
package app.fragment;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.ImageModel;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.view.ImagePoiView;

import app.track2.BaseMapFragment;

import app.literals.AppState;

import app.navigation.ImageActionListener;
import app.navigation.MessageResultListener;

import app.util.TaskExecutor;

/**
 * Has empty onMapReady, onPoiLoaded and onMapClick handlers.
 */
public class TencentMapFragment2 extends BaseMapFragment {
    public ImageActionListener imageActionListener;

    /**
     * Base z-index that placeMarker changes on every placement. Non -1 placements reset it from
     * 20000.
     */
    public int markerZIndex = 20000;

    /**
     * Counts markers placed across all addImageMarkers calls. Nothing in this class resets it.
     */
    public int loadedImageCount = 0;

    @Override
    public int getLayoutResId() {
       return isOldMapStyle()? R.layout.fragment_map_tencent_old : R.layout.fragment_map_tencent_new;
    }

    @Override
    public boolean isClusterEnabled() {
        return false;
    }

    @Override
    public boolean isCompassEnabled() {
        return false;
    }

    @Override
    public boolean isOldMapStyle() {
        // Map types 1 and 2 use the old layout. Any other type uses the new one.
        return AppState.getMapType()==1||AppState.getMapType()==2;
    }

    public void setOnClickImageMarkerListener(ImageActionListener listener) {
        this.imageActionListener = listener;
    }

    @Override
    public void onMapReady() {

    }

    @Override
    public void onPoiLoaded(int mode, List<MyPoiModel> pois) {

    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();

        // Runs after super.onMapLoaded. It turns off the my-location layer and hides the location
        // view.
        getMap().setMyLocationEnabled(false);
        getLocationView().setVisibility(View.GONE);
    }


    /**
     * Only markers whose tag is an ImageModel reach the listener, always with the arguments true,
     * false and 0. The method returns true for every marker, whatever its tag.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        if (imageActionListener != null && marker != null) {
            if (marker.getTag() != null && marker.getTag() instanceof ImageModel) {


                imageActionListener.onImageAction((ImageModel) marker.getTag(), true, false, 0);

            }
        }

        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    public void addImageMarkers(int type, List<ImageModel> imageModels) {
        // Does nothing for a null or empty list or a fragment that is detaching, removing or
        // without a live host activity.
        if (imageModels != null && !imageModels.isEmpty() && !isDetached() && !isRemoving() && getHostActivity() != null && !getHostActivity().isFinishing()) {
            if (getMap() == null) {
                return;
            }

            for (ImageModel imageModel : imageModels) {
                ImagePoiView imagePoiView = new ImagePoiView(getHostActivity());
                // Each image gets its own view, and the markers appear in the order the loads
                // finish, not in list order.
                imagePoiView.loadImage(imageModel.getImageUrl(), new MessageResultListener() {
                    @Override
                    public void onMessage(String message) {

                    }

                    @Override
                    public void onResult(boolean ok) {
                        // Runs on the main thread for both true and false results, so a failed
                        // load still places a marker with whatever the view shows.
                        TaskExecutor.getInstance().runOnMain(() -> placeMarker(type, imageModels, imageModel, imagePoiView));
                    }

                    private void placeMarker(int type, List<ImageModel> imageModels, ImageModel imageModel, ImagePoiView imagePoiView) {
                        if (getMap() == null) {
                            return;
                        }

                        // Markers of type -1 are stacked above the others
                        if (-1 == type) {
                            // Example with a three-image -1 list and no earlier markers: the first
                            // placement sets 0+0+3 added to 20000 = 20003 and uses zIndex 30003.
                            // The next sets 20002+1+3 = 20006 and uses 30006, so later ones stack
                            // higher.
                            markerZIndex += loadedImageCount + imageModels.size();
                        } else {
                            // Example for other types: with 0 placed, the z-index is 20000; with 1
                            // placed, it is 19999. Each later marker sits lower.
                            markerZIndex = 20000 - loadedImageCount;
                        }

                        MarkerOptions options = new MarkerOptions(imageModel.getTencentMapPosition())
                                .icon(BitmapDescriptorFactory.fromView(imagePoiView))
                                .zIndex((-1 == type ? 10000 : 0) + markerZIndex--)
                                .anchor(.5f, .5f).tag(imageModel);

                        getMap().addMarker(options);

                        loadedImageCount++;
                    }
                });
            }
        }
    }

    /** 把地图移到一张照片的位置（GCJ-02） */
    public void moveToPosition(LatLng position) {
        // Does nothing when the map or the position is null. newLatLng moves the center and keeps
        // the current zoom.
        if (getMap() != null && position != null) {
            getMap().animateCamera(CameraUpdateFactory.newLatLng(position));
        }
    }
}
