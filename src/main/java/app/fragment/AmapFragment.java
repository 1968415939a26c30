/*
 * Shows a map that either records a live track or displays a stored one, chosen by viewMode: 0
 * records and 1 draws points loaded from storage. When the map finishes loading, initTrack reads
 * the track, mode and kind from the arguments and sets up the buttons. In recording mode, each
 * location update passes skip, pause and accuracy/distance/speed checks before it is stored, added
 * to the track totals and reported to the host. Accepted points collect in trackPoints, and from
 * the third point on a smoothed route is built on a background executor and drawn on the UI
 * thread. Map, marker and POI taps become MyPoiModel objects passed to the host, which must
 * implement MapCallback.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.dao.TrackPointDao;
import app.literals.AppState;
import app.navi.MapCallback;
import app.map.TrackRenderer;
import app.codec.StringDecoder;
import app.track.TrackSmoother;
import app.track2.BaseMapFragment2;
import app.util.TaskExecutor;

import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.model.TrackModel;
import me.taldano.bmap.model.TrackPointModel;
import me.taldano.bmap.model.TrackWordModel;

public class AmapFragment extends BaseMapFragment2 {

    /**
     * 0 means live recording with the map buttons shown; any other value hides them and makes
     * onLocationUpdate ignore fixes, and 1 also draws the stored track in initTrack.
     */
    public int viewMode = 0;
    public TrackModel track;
    public TrackPointDao trackStorage;
    /**
     * Last point written to storage; each new fix's distance is measured from it. It stays null
     * until the first stored point, which skips the filters.
     */
    public TrackPointModel lastPoint;
    public Polyline routeLine;
    /**
     * Accepted points in arrival order, created on first use; used to place the start marker and
     * to take snapshots for route building.
     */
    public LinkedList<TrackPointModel> trackPoints;
    public int trackKind;
    public int initialSkipCount = 0;   // 跳过前3个定位点
    public boolean recordingPaused = false;  // 暂停记录标志

    @Override
    public boolean isCompassEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        // Layout types 1 and 2 select the old layout (see isOldLayout); any other type selects the
        // new one.
        return isOldLayout() ? R.layout.fragment_map_amap_old : R.layout.fragment_map_amap_new;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void initView(View view) {
        super.initView(view);
        // Both control bars start hidden; setControlsVisible can later show the top bar again.
        if(getTopControls() != null) getTopControls().setVisibility(View.GONE);
        if(getBottomControls() != null) getBottomControls().setVisibility(View.GONE);
    }

    @Override
    public boolean isOldLayout() {
        return AppState.getMapLayoutType() == 1 || AppState.getMapLayoutType() == 2;
    }

    public static AmapFragment newInstance() {
        AmapFragment fragment = new AmapFragment();
        return fragment;
    }

    /**
     * Switches to recording mode for the given track; track must be non-null because its kind is
     * read at once.
     */
    public void setTrack(TrackModel track) {
        this.track = track;
        this.viewMode = 0;
        this.trackKind = track.getKind();
        setLocationMode(2);
    }

    public void onWordChanged(int singleWordMode, TrackWordModel trackWordModel) {

    }

    /**
     * Runs from onMapLoaded so getMap() is ready; when arguments exist, their values replace
     * anything set earlier by setTrack.
     */
    public final void initTrack() {
        if(getArguments() != null) {
            track = getArguments().getParcelable(StringDecoder.decode(""));
            viewMode = getArguments().getInt(StringDecoder.decode(""));
            trackKind = getArguments().getInt(StringDecoder.decode(""));
        }

        if(viewMode == 0){
            setMenuVisible(false);
            setMapButtonsVisible(true);
            setLocationMode(2);
        } else {
            setMapButtonsVisible(false);
        }
        getMap().showIndoorMap(false);

        if(track == null){
            // Opened as a map without a track (the main and drive screens): nothing to show, the host stays.
            if(getArguments() != null) {
                onMessage(StringDecoder.decode(""));
                getHostActivity().finish();
            }
            return;
        }

        trackStorage = new TrackPointDao(getHostActivity());
        // A stored track is loaded by its id and drawn raw when it has more than one sample;
        // otherwise the points go through TrackSmoother first.
        if(1 == viewMode){
            List<TrackPointModel> points = trackStorage.queryByParentId(track.getId());
            if(track != null && track.getSamples() > 1){
                // 直接绘制原始轨迹点
                drawTrackPoints(points);
            } else {
                // 平滑后绘制
                TrackSmoother s = new TrackSmoother();
                List<TrackPointModel> smooth = s.smoothAll(points);
                drawTrackPoints(smooth);
            }
        }

    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        initTrack();
    }

    @Override
    public void onMapDestroy() {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The host is cast to MapCallback, so a host that does not implement it throws
        // ClassCastException here and in the other tap handlers.
        if (getHostActivity() == null) return;
        super.onMapClick(latLng);
        ((MapCallback) getHostActivity()).onPoiSelected(null);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        super.onMapLongClick(latLng);
        if (getHostActivity() == null) return;
        // A long press becomes a picked point holding only coordinates, POI type 0 and a fixed
        // decoded name.
        MyPoiModel e = new MyPoiModel(1);
        e.setLatitude(latLng.latitude);
        e.setLongitude(latLng.longitude);
        e.setPoiType(0);
        e.setName(StringDecoder.decode(""));
        ((MapCallback) getHostActivity()).onPoiSelected(e);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (getHostActivity() != null) {
            MyPoiModel poi = null;
            // If the marker carries an object of another type, the cast fails, the exception is
            // logged, and the fallback below builds the POI from the marker's title and position.
            if (marker.getObject() != null) {
                try {
                    poi = (MyPoiModel) marker.getObject();
                } catch (Exception obj) {
                    obj.printStackTrace();
                }
            }
            if (poi == null) {
                // 标记未携带 MyPoiModel 时按标记信息构造
                poi = new MyPoiModel(1);
                poi.setMarkerType(1);
                poi.setName(marker.getTitle());
                poi.setLongitude(marker.getPosition().longitude);
                poi.setLatitude(marker.getPosition().latitude);
                poi.setDetail(null);
            }
            ((MapCallback) getHostActivity()).onPoiSelected(poi);
        }
        // The return value always comes from the base class, whether or not a host was notified.
        return super.onMarkerClick(marker);
    }

    @Override
    public void onPOIClick(Poi poi) {
        super.onPOIClick(poi);
        if (getHostActivity() == null) return;
        MyPoiModel e = new MyPoiModel(1);
        e.setLatitude(poi.getCoordinate().latitude);
        e.setLongitude(poi.getCoordinate().longitude);
        e.setPoiType(0);
        e.setName(poi.getName());
        e.setPoiId(poi.getPoiId());
        ((MapCallback) getHostActivity()).onPoiSelected(e);
    }

    @Override
    public void onPoiResult(int type, List<MyPoiModel> dataList) {

    }

    @Override
    public void onLocationUpdate(MyPoiModel myPoi) {
        super.onLocationUpdate(myPoi);
        // The base class still handles every fix; only recording mode with a track goes on to
        // store points.
        if(track == null || viewMode != 0) return;

        double gpsStatus = myPoi.getSpeed();

        TrackPointModel trackPoint = new TrackPointModel();
        trackPoint.setTrackId(track.getId());
        trackPoint.setSpeed(gpsStatus);
        trackPoint.setTime(System.currentTimeMillis());
        trackPoint.setLatitude(myPoi.getLatitude());
        trackPoint.setLongitude(myPoi.getLongitude());

        ((MapCallback) getHostActivity()).onSpeedChanged((int)myPoi.getSpeed());
        // Created here as well because setTrack can supply a track after initTrack returned early
        // without creating storage.
        if(trackStorage == null) trackStorage = new TrackPointDao(getHostActivity());
        // 跳过前3个定位点
        if (initialSkipCount++ < 3) return;
        if (lastPoint != null) {
            double distance = AMapUtils.calculateLineDistance(
                    new LatLng(lastPoint.getLatitude(), lastPoint.getLongitude()),
                    new LatLng(trackPoint.getLatitude(), trackPoint.getLongitude()));
            // The pause check comes after the distance but before storing, and lastPoint does not
            // move while paused, so the first point after resuming adds the whole gap since the
            // last stored point to the track distance.
            if (getHostActivity() == null) return;
            // 暂停记录时跳过保存
            if (recordingPaused) return;
            // A fix is kept only with accuracy below 50, at least 0.2 m moved and speed at least
            // 0.5; e.g. accuracy 30, 5 m and speed 1.2 passes, while accuracy 60 fails whatever
            // the rest. Rejected fixes leave lastPoint alone, so the distance keeps building from
            // the last kept point.
            if (50 > myPoi.getAccuracy() && distance >= 0.2 && myPoi.getSpeed() >= 0.5) {
                trackStorage.insert5(trackPoint);
                lastPoint = trackPoint;
                // 记录最大速度（忽略 350 及以上的值）
                if (gpsStatus > track.getMaxSpeed() && gpsStatus < 350) track.setMaxSpeed(gpsStatus);
                track.setDistance(track.getDistance() + distance);
                track.setEndTime(System.currentTimeMillis());
                // Both times come from System.currentTimeMillis, so duration is in milliseconds.
                track.setDuration(track.getEndTime() - track.getStartTime());
                // 回调前检查 Activity 状态
                if (getHostActivity() != null && !getHostActivity().isFinishing()) {
                    ((MapCallback) getHostActivity()).onTrackUpdated(track);
                }
                addTrackPoint(trackPoint);
                // Location mode 0, set by pausing or by showing the controls, is switched back to
                // 2 on the next accepted point.
                if (getMap() != null && getLocationMode() == 0) {
                    setLocationMode(2);
                }
            }
        } else {
            // The first point after the skip is stored with no accuracy, pause or distance check
            // and leaves the track's distance, speed and times unchanged.
            trackStorage.insert5(trackPoint);
            lastPoint = trackPoint;
            addTrackPoint(trackPoint);
        }
    }

    private void buildRoute(List<TrackPointModel> snapshot){
        // Runs on the TaskExecutor thread, so smoothing stays off the UI thread.
        List<TrackPointModel> trackModelList = new TrackSmoother().smoothAll(snapshot);

        List<LatLng> latLngs = new ArrayList<>();
        // Smoothing that yields 10 points or fewer, nothing, or null falls back to the raw
        // snapshot; e.g. 8 smoothed points means the raw points are drawn.
        if(trackModelList == null || trackModelList.isEmpty() || trackModelList.size() <= 10){
            for (TrackPointModel p:snapshot) {
                latLngs.add(new LatLng(p.getLatitude(), p.getLongitude()));
            }
        } else {
            for (TrackPointModel p:trackModelList) {
                latLngs.add(new LatLng(p.getLatitude(), p.getLongitude()));
            }
        }
        // The drawing is posted to the UI thread and is dropped if the host or the map has gone
        // away while smoothing ran.
        if(getHostActivity() != null && getMap() != null){
            getHostActivity().runOnUiThread(() -> {
                drawRoute(latLngs);
            });
        }
    }
    
    private void drawRoute(List points){
        // The new line is added before the old one is removed, so the route never disappears
        // between updates; zIndex -1000 keeps it below other overlays.
        Polyline tempRouteLine = routeLine;
        PolylineOptions  polylineOptions = new PolylineOptions().color(Color.argb(200, 200, 85, 85)).width(20F).zIndex(-1000F);
        polylineOptions.addAll(points);
        routeLine = getMap().addPolyline(polylineOptions);
        if (tempRouteLine != null) {
            tempRouteLine.remove();
        }
    }

    public final void addTrackPoint(TrackPointModel trackPoint){
        if(trackPoint == null || getMap() == null) return;
        if(trackPoints == null) trackPoints = new LinkedList<>();
        
        // Before the point is added, size 1 means this is the second point, which places the start
        // marker on the first. From size 2 on, every point starts a route rebuild, and the very
        // first point draws nothing.
        if(trackPoints.size() > 1){
            // The background task gets its own copy, so it never reads the list while the UI
            // thread appends to it.
            List<TrackPointModel> snapshot = new ArrayList<>(trackPoints);
            snapshot.add(trackPoint);
            TaskExecutor.getInstance().execute(() -> buildRoute(snapshot));
        } else if (trackPoints.size() == 1) {
            TrackPointModel firstPoint = trackPoints.getFirst();
            getMap().addMarker(new MarkerOptions()
                    .position(new LatLng(firstPoint.getLatitude(), firstPoint.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start)));
        }
        trackPoints.add(trackPoint);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies button visibility for the current mode after the fragment resumes.
        if (viewMode != 0 && getMap() != null) {
            setMapButtonsVisible(false);
        } else if (viewMode == 0 && getMap() != null) {
            setMapButtonsVisible(true);
        }
    }

    /**
     * 控制地图控件的显示/隐藏。
     */
    @SuppressLint("RestrictedApi")
    public void setControlsVisible(boolean visible) {
        // Showing the controls also sets location mode 0, which the next accepted recording point
        // changes back to 2.
        if (getMap() != null) {
            setMapButtonsVisible(visible);
            getTopControls().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (visible) {
            setLocationMode(0);
        }
    }

    public final void drawTrackPoints(List<TrackPointModel> points){
        // A null or empty list draws nothing and leaves the camera where it is; otherwise the
        // renderer adds the points and zooms to fit them.
        if(points == null || points.isEmpty()) return;
        TrackRenderer tp = new TrackRenderer(getMap(), track);
        tp.setPoints(points);
        tp.addToMap();
        tp.zoomToSpan();
    }

    /**
     * 设置暂停记录标志
     */
    public void setRecordingPaused(boolean paused) {
        recordingPaused = paused;
        // Pausing sets location mode 0 and resuming sets 2, the same mode a recording track uses.
        if (paused) {
            setLocationMode(0);
        } else {
            setLocationMode(2);
        }
    }

    /**
     * 获取最后记录的轨迹点
     */
    public TrackPointModel getLastPoint() {
        return lastPoint;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
