/*
 * A track map screen whose host must be an AimlessModeActivity, since every click handler casts to
 * it. After the map loads, setupMap reads the track, turns off the built-in location layer, places
 * a custom location marker and briefly uses the orientation sensor to rotate the marker and
 * camera. Callers push positions through moveToPoint, which moves the marker and camera and passes
 * each point to recordPoint. recordPoint collects points in trackPoints, drops a start marker, and
 * redraws the polyline from a background executor, swapping the line on the UI thread. Taps on
 * POIs, markers and the map open or reset the host's POI card.
 */
package app.fragment;

import app.track.TrackSmoother;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import app.util.AppUtils;

import app.util.ImmersionBarUtils;

import app.util.TaskExecutor;

import app.navi.AimlessModeActivity;

import app.literals.AppState;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.model.TrackModel;
import me.taldano.bmap.model.TrackPointModel;

import app.track2.BaseMapFragment2;

import app.navigation.OrientationTracker;

import app.overlay.LocationMarker;

import app.map.TrackRenderer;

import app.codec.StringDecoder;

public class TrackMapFragment extends BaseMapFragment2 {
    public TrackModel track;

    public TrackPointModel currentPoint;

    @Override
    public int getLayoutId() {
        return isOldMapVersion() ? me.taldano.bmap.R.layout.fragment_map_amap_old : me.taldano.bmap.R.layout.fragment_map_amap_new;
    }

    @Override
    public boolean isTrackDisplayEnabled() {
        return false;
    }

    @Override
    public void resetMapMode() {
        // Resetting always returns to location mode 1; moveToPoint depends on this when it leaves
        // follow mode.
        setLocationMode(1);
    }

    @Override
    public void onPoiListLoaded(int count, List<MyPoiModel> pois) {

    }

    @Override
    @SuppressLint("RestrictedApi")
    public void initViews(View view) {
        super.initViews(view);
        if (getControlPanel() != null) {
            // The control and tool panels are hidden, so only the top panel stays visible.
            getControlPanel().setVisibility(View.GONE);
        }
        if (getToolPanel() != null) {
            getToolPanel().setVisibility(View.GONE);
        }
        if (getTopPanel() != null) {
            // 顶部控件下移，避开状态栏
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getTopPanel().getLayoutParams();
            if (layoutParams != null) {
                // The top margin is 10 dp converted to pixels plus the status bar height, so the
                // panel sits just below the status bar.
                layoutParams.topMargin = AppUtils.dipToPx(getHostActivity(), 10.0F)
                        + ImmersionBarUtils.getStatusBarHeight(getHostActivity());
            }
            getTopPanel().setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onPOIClick(Poi poi) {
        if(getHostActivity()==null){
            return;
        }

        // Map POIs become models of kind 1 with poiType 0, carrying the POI's id as uid so the
        // card can identify it.
        MyPoiModel poiModel=new MyPoiModel(1);
        poiModel.setLatitude(poi.getCoordinate().latitude);
        poiModel.setLongitude(poi.getCoordinate().longitude);
        poiModel.setPoiType(0);
        poiModel.setName(poi.getName());
        poiModel.setUid(poi.getPoiId());

        ((AimlessModeActivity)getHostActivity()).showPoiCard(poiModel);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        if(getHostActivity()==null){
            return;
        }

        MyPoiModel poiModel=new MyPoiModel(1);
        poiModel.setLatitude(latLng.latitude);
        poiModel.setLongitude(latLng.longitude);
        poiModel.setPoiType(0);
        // A long-pressed point has no POI behind it, so it gets a decoded placeholder name and no
        // uid.
        poiModel.setName(StringDecoder.decode(""));

        ((AimlessModeActivity)getHostActivity()).showPoiCard(poiModel);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if(getHostActivity()==null){
            return;
        }

        ((AimlessModeActivity)getHostActivity()).showPoiCard(null);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if(getHostActivity()==null){
            return true;
        }

        MyPoiModel poiModel=null;
        if(marker.getObject()!=null) {
            try {
                // If the attached object is not a MyPoiModel, the cast exception is printed and
                // the code falls back to building a model from the marker's own title and
                // position.
                poiModel = (MyPoiModel) marker.getObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(poiModel==null){
            poiModel = new MyPoiModel(1);
            poiModel.setMarkerType(1);
            poiModel.setName(marker.getTitle());
            poiModel.setLongitude(marker.getPosition().longitude);
            poiModel.setLatitude(marker.getPosition().latitude);
            poiModel.setAddress(null);
        }

        ((AimlessModeActivity)getHostActivity()).showPoiCard(poiModel);
        // Returning true consumes the click, so AMap's default marker handling does not run.
        return true;
    }

    @Override
    public boolean isFollowingLocation(){
        return false;
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        setupMap();
    }

    @Override
    public boolean isOldMapVersion() {
        return AppState.getMapType() == 1 || AppState.getMapType() == 2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The sensor is released on pause and not restarted on resume; only setupMap, which runs
        // on map load, starts it.
        if (orientationSensor != null) {
            orientationSensor.stop();
            orientationSensor = null;
        }
    }

    public int
            orientationCount = 0;
    public OrientationTracker orientationSensor;

    public final void setupMap(){
        if(getArguments()!=null){
            track=getArguments().getParcelable(StringDecoder.decode(""));
        }

        setAutoLocateEnabled(false);

        if(getAMap()!=null) {
            getAMap().setMyLocationEnabled(false);

            // The custom marker is created only if a current location is known and no marker
            // exists yet; moveToPoint can create it later otherwise.
            if(getMapView()!=null&&AppState.getCurrentLocation()!=null&&locationMarker==null){
                locationMarker=new LocationMarker(getHostActivity(),getMapView());
                locationMarker.addToMap();
                locationMarker.setPosition(AppState.getCurrentLocation().getLatLng());
                locationMarker.setRotation((float) AppState.getCurrentLocation().getBearing());
                locationMarker.setAccuracy(AppState.getCurrentLocation().getAccuracy());
            }

            setLocationMode(1);
            getAMap().showIndoorMap(false);

            orientationSensor = new OrientationTracker(getHostActivity());
            orientationSensor.setOnOrientationListener(new OrientationTracker.OrientationListener() {
                @Override
                public void onAzimuthChanged(float azimuth) {
                    setAzimuth((int)azimuth);
                    if (locationMarker != null) {
                        locationMarker.setRotation(azimuth);
                    }
                    if (getAMap() != null) {
                        getAMap().moveCamera(CameraUpdateFactory.changeBearing(getAzimuth()));
                        // 回调超过10次后停止方向传感器
                        if (orientationCount++ > 10) {
                            orientationSensor.stop();
                            orientationSensor = null;
                            orientationCount = 0;
                        }
                    }
                }
                @Override
                public void onReliabilityChanged(boolean isReliable) {
                }
            });

            orientationSensor.start();
        }

        // A missing track finishes the host activity, after the map and sensor setup above have
        // already run.
        if(track==null){
            onMessage(StringDecoder.decode(""));
            getHostActivity().finish();
        }
    }

    public final void drawTrackSegments(List<TrackPointModel> pointModels) {
        if(pointModels==null||pointModels.isEmpty()){
            return;
        }
        // The renderer is built from the current track field, so setupMap should have set it
        // before segments are drawn.
        TrackRenderer trackPainter=new TrackRenderer(getAMap(),track);

        trackPainter.setPoints(pointModels);

        trackPainter.addToMap();
        trackPainter.zoomToSpan();
    }

    public void moveToPoint(MyPoiModel poiModel, TrackPointModel pointModel){
        // currentPoint is set before the null checks, so getCurrentPoint returns the last point
        // passed in even when nothing was drawn.
        this.currentPoint=pointModel;
        if(getAMap()==null||poiModel==null||pointModel==null){
            return;
        }
        if(locationMarker==null&&getMapView()!=null){
            locationMarker=new LocationMarker(getHostActivity(),getMapView());
            locationMarker.addToMap();
            setLocationMode(1);
        }

        if(locationMarker!=null) {
            locationMarker.setPosition(poiModel.getLatLng());
            locationMarker.setAccuracy(poiModel.getAccuracy());
        }

        // isFollowingLocation always returns false here, so the camera never jumps to the device
        // location; this block only leaves follow and locate modes.
        if(isFollowMode()||isLocateMode()){
            if(isFollowingLocation()) {
                getAMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(AppState.getCurrentLocation().getLatitude(), AppState.getCurrentLocation().getLongitude())));
            }

            if(isFollowMode()) {
                resetMapMode();
                setFollowMode(false);
            }

            setLocateMode(false);
        }

        if (getAMap() != null && (getMapMode() == 1 || getMapMode() == 2)) {
            // Uses exact double comparison, so the camera moves whenever the target differs at all
            // and is left alone only when it already matches.
            if (getAMap().getCameraPosition().target.latitude != poiModel.getLatitude() ||
                    getAMap().getCameraPosition().target.longitude != poiModel.getLongitude()) {
                getAMap().moveCamera(CameraUpdateFactory.changeLatLng(poiModel.getLatLng()));
            }
        }

        if(getAMap()!=null){
            // The camera bearing follows the point's bearing on every call, whatever the map mode.
            getAMap().moveCamera(CameraUpdateFactory.changeBearing((float)poiModel.getBearing()));
        }

        recordPoint(pointModel);
    }

    public LinkedList<TrackPointModel> trackPoints;
    public Polyline trackLine;


    private void redrawTrack(List<LatLng> latLngs) {
        Polyline oldLine=trackLine;
        PolylineOptions options = new PolylineOptions()
                .color(Color.argb(200, 200, 85, 85))
                .width(20)
                .zIndex(-1000f);

        // The new line is added before the old one is removed, so the track never disappears
        // between redraws; z-index -1000 keeps it below other overlays.
        options.addAll(latLngs);
        trackLine=getAMap().addPolyline(options);
        if (oldLine != null) {
            oldLine.remove();
        }
    }

    private synchronized void addTrackPoint(TrackPointModel pointModel) {
        // 在子线程处理平滑
        TrackSmoother trackSmoother = new TrackSmoother();
        // Smooths the whole list gathered so far on each call, so the cost grows with the track
        // length.
        List<TrackPointModel> smoothTrackPoints=trackSmoother.smoothAll(trackPoints);

        final List<LatLng> latLngs = new ArrayList<>();
        // Smoothed points are used only when there are more than 10; with 10 or fewer, the raw
        // points are drawn.
        if (smoothTrackPoints != null
                && !smoothTrackPoints.isEmpty()
                && smoothTrackPoints.size() > 10) {
            for (TrackPointModel p : smoothTrackPoints) {
                latLngs.add(new LatLng(p.getLatitude(), p.getLongitude()));
            }
        } else {
            // 数据少，直接使用原始数据绘制
            for (TrackPointModel p : trackPoints) {
                latLngs.add(new LatLng(p.getLatitude(), p.getLongitude()));
            }
        }

        // 切回主线程渲染地图
        if (getHostActivity() != null && getAMap() != null) {
            getHostActivity().runOnUiThread(() -> redrawTrack(latLngs));
        }

        // The new point is appended after the line is built, so it first shows up in the next
        // redraw.
        trackPoints.add(pointModel);
    }

    public final void recordPoint(TrackPointModel pointModel) {
        if (pointModel == null || getAMap() == null) return;

        if (trackPoints == null) trackPoints = new LinkedList<>();

        // The first two calls run on the caller's thread: call 1 only stores its point, and call 2
        // puts the start marker on point 1 and stores point 2. From call 3 on, the size is above
        // 1, so each point is handled on the executor and the line is first drawn from points 1
        // and 2.
        if (trackPoints.size() > 1) {
            TaskExecutor.getInstance().execute(() -> addTrackPoint(pointModel));
        } else if (trackPoints.size() == 1) {
            TrackPointModel start = trackPoints.getFirst();
            getAMap().addMarker(new MarkerOptions()
                    .position(new LatLng(start.getLatitude(), start.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(me.taldano.bmap.R.drawable.amap_start)));
            trackPoints.add(pointModel);
        } else {
            trackPoints.add(pointModel);
        }
    }





    public TrackPointModel getCurrentPoint() {
        return currentPoint;
    }

    public static TrackMapFragment newInstance() {
        // No arguments are set here; setupMap needs a track parcel in the arguments, or it
        // finishes the host activity.
        return new TrackMapFragment();
    }
}
