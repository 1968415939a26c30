/*
 * Runs a Tencent map in track mode: once the map loads it reads the TrackModel from the arguments,
 * drives its own location dot through a custom LocationSource, and draws the path recorded so far
 * as a polyline. showPoiLocation handles each new fix: it pushes the fix into the captured
 * location listener, rotates the camera to the heading, and passes the point to recordTrackPoint.
 * recordTrackPoint buffers points in lastTrackPoints and, from the third point on, redraws the
 * line on a background task. A short-lived OrientationTracker rotates the view from the compass
 * for the first twelve azimuth readings. Map, long-press, POI and marker taps open a POI card on
 * the hosting AimlessModeActivity.
 */
package app.fragment;

import app.track.TrackSmoother;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.interfaces.Removable;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import app.util.AppUtils;
import app.util.ImmersionBarUtils;
import app.util.TaskExecutor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.model.TrackModel;
import me.taldano.bmap.model.TrackPointModel;

import app.track2.BaseMapFragment;

import app.navigation.OrientationTracker;

import app.map.TrackRenderer;

import app.navi.AimlessModeActivity;

import app.literals.AppState;

import app.codec.StringDecoder;

/**
 * 腾讯地图
 *
 */
public class TencentMapFragment3 extends BaseMapFragment {

    /**
     * The polyline currently on the map; drawTrackLine replaces it on every redraw.
     */
    public Polyline trackLine;

    public TrackModel trackModel;

    /**
     * Every recorded point in order. It is created lazily in recordTrackPoint; the first two
     * points are added on the caller's thread, and later ones inside appendTrackPoint on the
     * executor.
     */
    public LinkedList<TrackPointModel> lastTrackPoints;

    /**
     * The most recent point passed to showPoiLocation, returned by getLastTrackPoint.
     */
    public TrackPointModel lastTrackPoint;

    public OrientationTracker orientationSensor;
    /**
     * Counts azimuth callbacks so the orientation sensor can be stopped after a fixed number of
     * readings.
     */
    public int sensorTicks = 0;

    public static TencentMapFragment3 newInstance() {
        return new TencentMapFragment3();
    }

    /**
     * Must run on the UI thread. The new line is added before the old one is removed, so the map
     * is never left without a track line; zIndex -1000 keeps it beneath other overlays.
     */
    private void drawTrackLine(List list) {
        Removable polyline = trackLine;

        PolylineOptions options = new PolylineOptions()
                .color(Color.argb(200, 200, 85, 85))
                .width(20).zIndex(-1000);

        options.addAll(list);

        trackLine = getMap().addPolyline(options);

        if (polyline != null) {
            polyline.remove();
        }
    }


    /**
     * Runs on TaskExecutor. It is synchronized so that overlapping tasks build and append to
     * lastTrackPoints one at a time. The line is built from the points already buffered, and the
     * new model is appended only at the end, so each redraw shows the points recorded before this
     * one.
     */
    private synchronized void appendTrackPoint(TrackPointModel model) {
        TrackSmoother smoother = new TrackSmoother();
        List<TrackPointModel> segmentPoints = smoother.smoothAll(lastTrackPoints);
        List points = new ArrayList();
        // The smoothed path is used only when it has more than 10 points: for example, 8 smoothed
        // points fall back to the raw points, while 11 are drawn as they are.
        if (segmentPoints == null || segmentPoints.isEmpty() || segmentPoints.size() <= 10) {
            for (TrackPointModel trackPointModel : lastTrackPoints) {
                points.add(new LatLng(trackPointModel.getLatitude(), trackPointModel.getLongitude()));
            }
        } else {
            for (TrackPointModel trackPointModel : segmentPoints) {
                points.add(new LatLng(trackPointModel.getLatitude(), trackPointModel.getLongitude()));
            }
        }

        // The line is drawn only while a host and map exist, and it is posted to the UI thread
        // because this method runs off it.
        if (getHostActivity() != null && getMap() != null) {
            getHostActivity().runOnUiThread(() -> {
                drawTrackLine(points);
            });
        }

        lastTrackPoints.add(model);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void initViews(View view) {
        super.initViews(view);

        if (getZoomView() != null) {
            getZoomView().setVisibility(View.GONE);
        }

        if (getScaleView() != null) {
            getScaleView().setVisibility(View.GONE);
        }

        if (getMap() != null) {
            getMap().setIndoorEnabled(false);
        }

        if (getTopBar() != null) {
            // The top margin is set to 10dp plus the status bar height, which keeps the top bar
            // below the status bar area.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getTopBar().getLayoutParams();
            if (params != null) {
                params.topMargin = AppUtils.dp2px(getHostActivity(), 10) + ImmersionBarUtils.getStatusBarHeight(getHostActivity());

            }

            getTopBar().setLayoutParams(params);
        }
    }

    /**
     * Called from onMapLoaded, so getMap is ready when the location source and sensor are
     * attached.
     */
    public final void initTrackMap() {
        if (getArguments() != null) {
            trackModel = getArguments().getParcelable(StringDecoder.decode(""));
        }

        // Automatic locating is turned off here; fixes reach the map only through
        // locationListener, which showPoiLocation and refreshOrientation feed.
        setAutoLocate(false);

        if (getMap() != null) {
            getMap().setMyLocationEnabled(true);
            // The custom source only captures the SDK's listener so that fixes can be pushed by
            // hand; deactivate keeps no state to release.
            getMap().setLocationSource(new LocationSource() {
                @Override
                public void activate(OnLocationChangedListener onLocationChangedListener) {
                    locationListener = onLocationChangedListener;
                }

                @Override
                public void deactivate() {
                }
            });
            setLocationMode(1);

            orientationSensor = new OrientationTracker(getHostActivity());
            orientationSensor.setOnOrientationListener(new OrientationTracker.OrientationListener() {
                @Override
                public void onAzimuthChanged(float azimuth) {
                    if (getMap() != null) {
                        TencentMapFragment3.this.setDirection((int) azimuth);
                        // The new direction is stored at once, and the camera and location refresh
                        // run later on the executor.
                        TaskExecutor.getInstance().post(this::refreshOrientation);

                        // sensorTicks is tested before it is incremented, so the stop happens on
                        // the 12th reading (when the counter is 11). The tracker is then dropped
                        // and the counter reset.
                        if (sensorTicks++ > 10) {
                            orientationSensor.stop();
                            orientationSensor = null;

                            sensorTicks = 0;
                        }
                    }
                }

                @Override
                public void onReliabilityChanged(boolean reliable) {

                }

                // Prefers the map's own location object and falls back to AppState's current
                // location. Speed is divided by 3.6 to turn km/h into the m/s Location expects;
                // for example, 36 becomes 10. Bearing takes the stored direction.
                private void refreshOrientation() {
                    if (locationListener != null) {
                        Location location = null;
                        if (getMap().getMyLocation() != null) {
                            location = getMap().getMyLocation();
                            location.setTime(System.currentTimeMillis());
                            location.setBearing(getDirection());
                        } else if (AppState.getCurrentLocation() != null) {
                            location = new Location(StringDecoder.decode(""));
                            location.setLatitude(AppState.getCurrentLocation().getLatitude());
                            location.setLongitude(AppState.getCurrentLocation().getLongitude());
                            location.setAccuracy((float) AppState.getCurrentLocation().getAccuracy());
                            location.setSpeed((float) AppState.getCurrentLocation().getSpeed() / 3.6f);
                            location.setTime(System.currentTimeMillis());

                            location.setBearing(getDirection());
                        }

                        if (location != null) {
                            locationListener.onLocationChanged(location);
                        }
                    }

                    // Rotating to 360 minus the heading keeps the direction of travel pointing up;
                    // a heading of 90 gives 270. The current tilt is kept, or 0 when there is no
                    // camera position.
                    getMap().moveCamera(CameraUpdateFactory.rotateTo(360 - getDirection(),
                            getMap().getCameraPosition() != null
                                    ? getMap().getCameraPosition().tilt
                                    : 0));
                }
            });
            orientationSensor.start();

        }


        // Without a track model the screen cannot work, so a message is shown and the host
        // activity is finished.
        if (trackModel == null) {
            onMessage(StringDecoder.decode(""));
            getHostActivity().finish();
        }
    }


    /**
     * 定位当前位置
     */
    public void showPoiLocation(MyPoiModel myPoi, TrackPointModel trackPoint) {
        // Stored before the null checks, so getLastTrackPoint returns the latest point even when
        // the map is not ready.
        lastTrackPoint = trackPoint;

        if (getMap() == null || myPoi == null || trackPoint == null) {
            return;
        }

        if (locationListener != null) {
            Location location;

            // The map's current location object is reused when there is one, so only the fields
            // set below change.
            if (getMap().getMyLocation() != null) {
                location = getMap().getMyLocation();
            } else {
                location = new Location(StringDecoder.decode(""));
            }

            location.setLatitude(myPoi.getLatitude());
            location.setLongitude(myPoi.getLongitude());
            location.setAccuracy((float) myPoi.getAccuracy());
            location.setSpeed((float) myPoi.getSpeed() / 3.6f);
            location.setTime(System.currentTimeMillis());

            location.setBearing((float) myPoi.getRotation());

            locationListener.onLocationChanged(location);
        }

        setDirection((int) myPoi.getRotation());

        // isFollowingLocation is overridden to return false, so in this class the camera is never
        // re-centred. The first fix only triggers clearRoute (empty here) and resets the flags.
        if (isFirstLocation() || isLocationRequested()) {
            if (isFollowingLocation()) {
                getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(myPoi.getLatitude(), myPoi.getLongitude())));
            }

            if (isFirstLocation()) {
                clearRoute();

                setFirstLocation(false);
            }

            setLocationRequested(false);
        }

        if (getMap() != null) {
            getMap().moveCamera(CameraUpdateFactory.rotateTo((float) (360 - myPoi.getRotation()),
                    getMap().getCameraPosition() != null
                            ? getMap().getCameraPosition().tilt
                            : 0));
        }

        // The point is recorded last, after the dot and camera have been updated.
        recordTrackPoint(trackPoint);
    }

    /**
     * 画足迹
     */
    public final void drawTrackSegments(List<TrackPointModel> trackPoints) {
        if (trackPoints == null || trackPoints.isEmpty()) {
            return;
        }

        // The renderer is built from the current map and trackModel, receives the points, adds
        // itself to the map and then zooms to fit them.
        TrackRenderer renderer = new TrackRenderer(getMap(), trackModel);

        renderer.setPoints(trackPoints);

        renderer.addToMap();
        renderer.zoomToSpan();
    }

    public final void recordTrackPoint(TrackPointModel lastTrackPoint) {
        if (lastTrackPoint == null || getMap() == null) {
            return;
        }

        if (lastTrackPoints == null) {
            lastTrackPoints = new LinkedList<>();
        }

        // The first point is only buffered. The second adds a start marker at the first point and
        // is buffered. From the third on, appendTrackPoint runs on the executor.
        if (lastTrackPoints.size() > 1) {
            TaskExecutor.getInstance().execute(() -> appendTrackPoint(lastTrackPoint));
        } else if (lastTrackPoints.size() == 1) {
            TrackPointModel last = lastTrackPoints.getFirst();
            getMap().addMarker(new MarkerOptions(new LatLng(last.getLatitude(), last.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromAsset(StringDecoder.decode(""))));

            lastTrackPoints.add(lastTrackPoint);
        } else {
            lastTrackPoints.add(lastTrackPoint);
        }
    }

    @Override
    public int getLayoutRes() {
        // Tencent map versions 1 and 2 use the old layout; any other value uses the new one.
        return isOldTencentMap() ? R.layout.fragment_map_tencent_old : R.layout.fragment_map_tencent_new;
    }

    @Override
    public boolean isFollowingLocation() {
        return false;
    }

    @Override
    public boolean isCompassEnabled() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onMapClick(LatLng point) {
        if (getHostActivity() == null) {
            return;
        }

        ((AimlessModeActivity) getHostActivity()).showPoiCard(null);
    }

    @Override
    public void onMapLongClick(LatLng point) {
        if (getHostActivity() == null) {
            return;
        }

        // A long press builds a POI from the pressed coordinates with a fixed name.
        MyPoiModel myPoi = new MyPoiModel(0);
        myPoi.setLatitude(point.latitude);
        myPoi.setLongitude(point.longitude);
        myPoi.setPoiType(0);
        myPoi.setName(StringDecoder.decode(""));

        ((AimlessModeActivity) getHostActivity()).showPoiCard(myPoi);
    }

    @Override
    public boolean onMyLocationClicked(LatLng latLng) {
        if (getHostActivity() != null) {
            ((AimlessModeActivity) getHostActivity()).showPoiCard(AppState.getCurrentLocation());
        }

        // Shows the card for AppState's current location and asks for a fresh fix; returning true
        // marks the click as handled.
        requestLocation();

        return true;
    }

    @Override
    public void onPoiResult(int total, List<MyPoiModel> myPois) {
        // 搜索回调
    }

    @Override
    public boolean isOldTencentMap() {
        return AppState.getTencentMapVersion() == 1 || AppState.getTencentMapVersion() == 2;
    }

    @Override
    public void onClicked(MapPoi mapPoi) {
        if (getHostActivity() == null) {
            return;
        }

        // Unlike a long press, a tapped map POI uses the constructor argument 2 and keeps the
        // POI's own name.
        MyPoiModel myPoi = new MyPoiModel(2);
        myPoi.setLatitude(mapPoi.getPosition().latitude);
        myPoi.setLongitude(mapPoi.getPosition().longitude);
        myPoi.setPoiType(0);
        myPoi.setName(mapPoi.getName());

        ((AimlessModeActivity) getHostActivity()).showPoiCard(myPoi);
    }

    public TrackPointModel getLastTrackPoint() {
        return lastTrackPoint;
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();

        initTrackMap();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers without a MyPoiModel tag are consumed here without opening a card; only tagged
        // markers reach the superclass.
        if (getHostActivity() == null || marker == null || marker.getTag() == null) {
            return true;
        }

        ((AimlessModeActivity) getHostActivity()).showPoiCard((MyPoiModel) marker.getTag());

        return super.onMarkerClick(marker);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The tracker is stopped and dropped when paused; only initTrackMap creates it again.
        if (orientationSensor != null) {
            orientationSensor.stop();
            orientationSensor = null;
        }
    }

    @Override
    public void clearRoute() {
    }
}
