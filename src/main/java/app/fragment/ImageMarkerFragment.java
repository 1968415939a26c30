/*
 * Shows a map of photo markers. addImageMarkers creates an ImagePoiView for each ImageModel and,
 * once that image reports a result, adds a marker that uses the view as its icon and the model as
 * its object. Taps on such markers go to the listener set through setOnClickImageMarkerListener,
 * and moveToPosition pans the camera to a given point. zIndexCounter and loadedMarkerCount are
 * shared across calls, so each marker's stacking depends on how many were added before it.
 */
package app.fragment;

import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;

import app.codec.StringDecoder;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.ImageModel;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.view.ImagePoiView;

import app.navigation.ImageActionListener;
import app.navigation.MessageResultListener;

import app.sync.AppStorage;

import app.literals.AppState;

import app.track2.BaseMapFragment2;

import app.util.TaskExecutor;

public class ImageMarkerFragment extends BaseMapFragment2 {

    public ImageActionListener imageMarkerClickListener;
    /**
     * Next z index to hand out; it is recomputed before each marker is added and decremented once
     * used.
     */
    public int zIndexCounter = 20000;
    /**
     * Counts the markers added across all calls; it only grows.
     */
    public int loadedMarkerCount = 0;

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        setUiVisible(false);
        getLocateButton().setVisibility(View.GONE);
        if(!AppStorage.getInstance().isDarkModeEnabled()) {
            // Show snackbar
            Snackbar.make(getRootView(), StringDecoder.decode(""), Snackbar.LENGTH_LONG)
                    .setAction(StringDecoder.decode(""), ImageMarkerFragment::onRetryClick).show();
        }
    }

    @Override
    public boolean isOldAmap() {
        // Map types 1 and 2 select the old layout in getLayoutId.
        return AppState.getMapType() == 1
                || AppState.getMapType() == 2;
    }

    private static void onRetryClick(View v) { AppStorage.getInstance().setVoiceEnabled(true); }

    @Override
    public int getLayoutId() {
        return isOldAmap() ? R.layout.fragment_map_amap_old : R.layout.fragment_map_amap_new;
    }

    @Override
    public void onMapReset() {

    }

    @Override
    public void onPoiResults(int total, List<MyPoiModel> datum) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if(imageMarkerClickListener != null && marker != null
                && marker.getObject() != null
                && marker.getObject() instanceof ImageModel) {
            imageMarkerClickListener.onImageAction((ImageModel) marker.getObject(), true, false, 0);
        }
        // Always consumes the tap, even for markers that carry no ImageModel.
        return true;
    }

    @Override
    public boolean isTitleVisible() {
        return false;
    }

    @Override
    public boolean isMapToolbarEnabled() {
        return false;
    }

    public void setOnClickImageMarkerListener(ImageActionListener onClickImageMarkerListener) {
        this.imageMarkerClickListener = onClickImageMarkerListener;
    }

    public void addImageMarkers(final int resId, final List<ImageModel> models) {
        // Nothing is added for empty input or when the fragment or its activity is going away;
        // these checks cover only the moment of the call, not the later image callbacks.
        if(models == null || models.isEmpty() || isDetached() || isRemoving() || getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        if(getMap() == null) return;
        for(final ImageModel model : models) {
            // On create marker
            final ImagePoiView imagePoiView = new ImagePoiView(getHostActivity());
            imagePoiView.load(model.getUrl(), new MessageResultListener() {
                private void addMarkerForImage(int resourceId, List<?> images, ImagePoiView view, ImageModel imageModel) {
                    // Set z index
                    if(-1 == resourceId) {
                        // A resId of -1 raises the counter and adds 10000 below; any other resId
                        // restarts from 20000 minus the markers already added. After 3 markers
                        // with resId 5, the next gets 20000 - 3 = 19997 and the counter drops to
                        // 19996. With resId -1, the counter at 19996, 3 loaded and a batch of 4,
                        // the counter becomes 20003 and the z index 30003.
                        zIndexCounter = zIndexCounter + loadedMarkerCount + images.size();
                    } else {
                        zIndexCounter = 20000 - loadedMarkerCount;
                    }
                    final MarkerOptions options = new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .zIndex((-1 == resourceId ? 10000 : 0) + zIndexCounter--)
                            .anchor(0.5f, 0.5f)
                            .position(imageModel.getLatLng());
                    // Add marker
                    Marker marker = getMap().addMarker(options);
                    marker.setObject(imageModel);
                    loadedMarkerCount++;
                }

                @Override
                public void onResult(boolean res) {
                    // Marker creation is passed to TaskExecutor once the image reports, whatever
                    // the boolean result.
                    TaskExecutor.getInstance().execute(() -> addMarkerForImage(resId, models, imagePoiView, model));
                }

                @Override
                public void onMessage(String s) { }
            });
        }
    }

    /** 把地图移到一张照片的位置（GCJ-02） */
    public void moveToPosition(LatLng position) {
        // Does nothing when either the map or the position is null.
        if (getAMap() != null && position != null) {
            getAMap().animateCamera(CameraUpdateFactory.newLatLng(position));
        }
    }
}
