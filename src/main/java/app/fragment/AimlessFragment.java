/*
 * Shows the cruise on a Baidu map. Each position handed to moveToPoint recentres the map; when a
 * track point comes with it, that point is added to trackPoints and the single polyline held in
 * trackLine is redrawn, while the first point gets a start marker instead. Favourites added during
 * the cruise become markers. Taps on the empty map, Baidu POIs, long presses and markers each
 * become a MyPoiModel (or null) for the hosting cruise screen's place card. Drawing needs baiduMap
 * from the base fragment; positions that arrive before it exists only update currentPoint.
 */
package app.fragment;

import android.graphics.Color;
import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import app.codec.StringDecoder;
import app.navi.AimlessModeActivity;
import app.track2.BaseBaiduMapFragment;
import app.track2.BaseRouteFragment;

import me.taldano.bmap.R;
import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.model.TrackModel;
import me.taldano.bmap.model.TrackPointModel;

/**
 * The Baidu map of the cruise (aimless) mode screen: it follows the driven positions, draws the
 * track recorded so far, shows the favourites added during the cruise and passes the places
 * touched on the map to the cruise screen's place card.
 */
public class AimlessFragment extends BaseBaiduMapFragment {

    /**
     * Read from the fragment arguments in initData; it stays null when no arguments are given.
     */
    public TrackModel track;
    /**
     * The last track point passed to moveToPoint, stored even when the position is null or the map
     * is not ready.
     */
    public TrackPointModel currentPoint;
    public BaseRouteFragment.FavoriteSelectListener selectListener;
    /**
     * Every track point drawn so far, in arrival order; final so the reference stays fixed while
     * its contents grow.
     */
    public final List<LatLng> trackPoints = new ArrayList<>();
    /**
     * The one polyline showing the track, replaced on each new point; it is null until the second
     * point arrives.
     */
    public Overlay trackLine;

    public static AimlessFragment newInstance() {
        return new AimlessFragment();
    }

    public void setSelectListener(BaseRouteFragment.FavoriteSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public int getLayoutId() {
        return useOldLayout() ? R.layout.fragment_map_baidu_old : R.layout.fragment_map_baidu_new;
    }

    @Override
    public boolean isMainMap() {
        return false;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            // A missing entry under the decoded key leaves track null.
            track = getArguments().getParcelable(StringDecoder.decode(""));
        }
    }

    /** The cruise moved on: the map follows the position and the track gets the new point. */
    public void moveToPoint(MyPoiModel poiModel, TrackPointModel pointModel) {
        this.currentPoint = pointModel;
        if (poiModel == null) {
            return;
        }
        updateLocation(poiModel);
        // Returning here also skips addTrackPoint, which calls baiduMap directly.
        if (baiduMap == null) {
            return;
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(poiModel.getLatitude(), poiModel.getLongitude())));
        if (pointModel != null) {
            addTrackPoint(new LatLng(pointModel.getLatitude(), pointModel.getLongitude()));
        }
    }

    private void addTrackPoint(LatLng point) {
        trackPoints.add(point);
        // With one point there is nothing to join, so only the start marker is placed and no line
        // is drawn.
        if (trackPoints.size() == 1) {
            baiduMap.addOverlay(new MarkerOptions().position(point)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start)));
            return;
        }
        // The new line is added before the old one is removed, so the track is never missing
        // between redraws; for example, on the third point a three-point line replaces the
        // two-point one.
        Overlay oldLine = trackLine;
        trackLine = baiduMap.addOverlay(new PolylineOptions()
                .points(new ArrayList<>(trackPoints))
                .color(Color.argb(200, 200, 85, 85))
                .width(12)
                .zIndex(-1000));
        if (oldLine != null) {
            oldLine.remove();
        }
    }

    /** A favourite was added during the cruise: it is marked on the map. */
    public void onFavoriteAdded(FavoriteModel favoriteModel) {
        if (favoriteModel == null || baiduMap == null) {
            return;
        }
        baiduMap.addOverlay(new MarkerOptions()
                .position(new LatLng(favoriteModel.getLatitude(), favoriteModel.getLongitude()))
                .title(favoriteModel.getName())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_grade_point)));
    }

    private AimlessModeActivity getCruiseScreen() {
        // Null when another activity hosts the fragment, so each handler checks it before use.
        return getActivity() instanceof AimlessModeActivity ? (AimlessModeActivity) getActivity() : null;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The base handling runs first, then the place card is cleared by passing null.
        super.onMapClick(latLng);
        if (getCruiseScreen() != null) {
            getCruiseScreen().showPoiCard(null);
        }
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
        if (getCruiseScreen() == null || mapPoi == null || mapPoi.getPosition() == null) {
            return;
        }
        // Only the position, name and uid of the tapped POI are copied into the card's model.
        MyPoiModel poi = new MyPoiModel(0);
        poi.setLatitude(mapPoi.getPosition().latitude);
        poi.setLongitude(mapPoi.getPosition().longitude);
        poi.setName(mapPoi.getName());
        poi.setUid(mapPoi.getUid());
        getCruiseScreen().showPoiCard(poi);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        if (getCruiseScreen() == null || latLng == null) {
            return;
        }
        MyPoiModel poi = new MyPoiModel(0);
        poi.setLatitude(latLng.latitude);
        poi.setLongitude(latLng.longitude);
        poi.setName(StringDecoder.decode(""));
        getCruiseScreen().showPoiCard(poi);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (getCruiseScreen() == null || marker == null || marker.getPosition() == null) {
            // True is returned in every branch, so marker taps are always consumed here, even when
            // nothing is shown.
            return true;
        }
        MyPoiModel poi = null;
        Bundle extra = marker.getExtraInfo();
        if (extra != null) {
            // A marker that carries a parcelled place in its extra info shows it as is; any other
            // marker falls back to its title and position below.
            poi = extra.getParcelable(StringDecoder.decode(""));
        }
        if (poi == null) {
            poi = new MyPoiModel(0);
            poi.setName(marker.getTitle());
            poi.setLatitude(marker.getPosition().latitude);
            poi.setLongitude(marker.getPosition().longitude);
        }
        getCruiseScreen().showPoiCard(poi);
        return true;
    }
}
