package app.fragment;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import app.codec.StringDecoder;
import app.navigation.ImageActionListener;
import app.navigation.MessageResultListener;
import app.util.TaskExecutor;

import me.taldano.bmap.model.ImageModel;
import me.taldano.bmap.view.ImagePoiView;

/**
 * 地图首页（驾驶）与百度照片地图
 * <p>
 * The map home of page types 1 and 6 (MainActivity): the driving map page {@link DriveMapFragment}. The photo
 * map (ImageMapFragment, with the Baidu map) uses the same page for its map: photos become markers on the
 * Baidu map (at their BD-09 position, newer ones above older ones), a tap on one is passed to the photo map's
 * listener, and the map can be moved to a photo.
 */
public class MapFragment extends DriveMapFragment {
    /** Tries (every {@link #RETRY_MS}) to wait for the Baidu map before markers are dropped. */
    public static final int MAX_RETRIES = 20;
    public static final long RETRY_MS = 200L;

    public ImageActionListener imageMarkerListener;
    public int markerZIndex = 20000;
    public int loadedMarkerCount = 0;

    public void setOnClickImageMarkerListener(ImageActionListener listener) {
        this.imageMarkerListener = listener;
    }

    /** The Baidu map of the page, once it is shown. */
    public BaiduMap getPhotoMap() {
        return baiduFragment != null ? baiduFragment.getBaiduMap() : null;
    }

    /**
     * Puts the photos on the map. {@code type} -1: newer photos (put above the others); else a page of the
     * photos in the order they were taken.
     */
    public void addImageMarkers(int type, List<ImageModel> images) {
        addImageMarkers(type, images == null ? null : new ArrayList<>(images), 0);
    }

    public final void addImageMarkers(int type, List<ImageModel> images, int retry) {
        if (images == null || images.isEmpty() || isDetached() || isRemoving() || getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        BaiduMap map = getPhotoMap();
        if (map == null) {
            if (retry < MAX_RETRIES) {
                TaskExecutor.getInstance().postDelayed(RETRY_MS, () -> addImageMarkers(type, images, retry + 1));
            }
            return;
        }
        map.setOnMarkerClickListener(this::onImageMarkerClick);
        for (ImageModel image : images) {
            if (image == null || image.getLatitude() == 0 || image.getLongitude() == 0) {
                continue;
            }
            ImagePoiView view = new ImagePoiView(getHostActivity());
            view.load(image.getUrl(), new MessageResultListener() {
                @Override
                public void onMessage(String message) {
                }

                @Override
                public void onResult(boolean success) {
                    TaskExecutor.getInstance().runOnMain(() -> placeMarker(type, images.size(), image, view));
                }
            });
        }
    }

    public final void placeMarker(int type, int count, ImageModel image, ImagePoiView view) {
        BaiduMap map = getPhotoMap();
        if (map == null) {
            return;
        }
        if (-1 == type) {
            markerZIndex += loadedMarkerCount + count;
        } else {
            markerZIndex = 20000 - loadedMarkerCount;
        }
        Bundle extra = new Bundle();
        extra.putParcelable(StringDecoder.decode(""), image);
        map.addOverlay(new MarkerOptions()
                .position(image.getBaseMapPosition())
                .icon(BitmapDescriptorFactory.fromView(view))
                .zIndex((-1 == type ? 10000 : 0) + markerZIndex--)
                .anchor(0.5f, 0.5f)
                .extraInfo(extra));
        loadedMarkerCount++;
    }

    public final boolean onImageMarkerClick(Marker marker) {
        if (imageMarkerListener != null && marker != null && marker.getExtraInfo() != null) {
            Object image = marker.getExtraInfo().getParcelable(StringDecoder.decode(""));
            if (image instanceof ImageModel) {
                imageMarkerListener.onImageAction((ImageModel) image, true, false, 0);
                return true;
            }
        }
        return false;
    }

    /** Moves the map to a photo (BD-09). */
    public void moveToPosition(LatLng position) {
        BaiduMap map = getPhotoMap();
        if (map != null && position != null) {
            map.animateMapStatus(MapStatusUpdateFactory.newLatLng(position));
        }
    }
}
