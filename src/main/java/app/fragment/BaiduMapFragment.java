/*
 * Ties a Baidu map to one track. In mode 0 it turns each location update into a stored track point
 * and draws the growing line. In mode 1 it loads a saved track's points and draws them once.
 * initTrack runs after the map loads and reads the track, mode and flag from the fragment
 * arguments. updateLocation then filters fixes, stores them through TrackPointDao, updates the
 * track's distance, duration and top speed, and passes the track to the host through MapCallback.
 * appendPoint keeps the in-memory list and redraws a smoothed copy on a TaskExecutor thread, while
 * drawPolyline swaps the overlay on the UI thread.
 */
package app.fragment;

import app.track.TrackSmoother;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.navi.MapCallback;

import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.model.TrackModel;
import me.taldano.bmap.model.TrackPointModel;
import me.taldano.bmap.model.TrackWordModel;

import app.track2.BaseBaiduMapFragment;

import app.dao.TrackPointDao;

import app.map.TrackRenderer;

import app.codec.StringDecoder;

import app.literals.AppState;

import app.util.TaskExecutor;

/**
 *
 * 百度地图Fragment
 *
 * 通过宿主Activity回调内容
 * 提供updateLocation(MyPoiModel poiModel)方法更新当前位置
 * 提供setTrack(TrackModel track)方法设置当前选中轨迹
 * 提供setMyLocationVisible(boolean dis)方法设置当前定位图标是否显示
 * 提供getLastPoint()方法，获取上次轨迹落点
 */
public class BaiduMapFragment extends BaseBaiduMapFragment{

    /**
     * Mode 0 records live fixes into the track and mode 1 shows a stored track; it is set from the
     * arguments in initTrack and reset to 0 by setTrack.
     */
    public int recordMode = 0;
    /**
     * Counts the fixes updateLocation has seen past its mode check; the first three are dropped
     * before any point is stored.
     */
    public int skippedFixes = 0;
    //当前是否为暂停录制模式
    public boolean paused = false;
    //上一个轨点
    public TrackPointModel lastPoint;
    /**
     * Current polyline; drawPolyline replaces it, so only one line is on the map at a time.
     */
    public Overlay trackOverlay;
    public TrackModel track;
    /**
     * Assigned from the arguments or from the track's flag; this class does not read it.
     */
    public int trackFlag;
    public TrackPointDao trackDao;
    /**
     * Points drawn so far while recording; appendPoint creates it lazily and only ever grows it,
     * while redraws work on copies.
     */
    public LinkedList<TrackPointModel> trackPoints;



    //轨迹路线绘制
    private void drawPolyline(List list){
        // The old overlay is removed only after the new one has been added, so a line stays on the
        // map during the swap.
        Overlay last=trackOverlay;
        PolylineOptions polylineOption = new PolylineOptions()
                .width(15)
                .color(Color.argb(200, 200, 85, 85))
                .points(list)
                .isThined(true);
        trackOverlay=getBaiduMap().addOverlay(polylineOption);
        if(last!=null) {
            last.remove();

        }
    }


    /**
     * 折线平滑化
     *
     * */
    private void redrawTrack(List<TrackPointModel> snapshot){
        // Smoothing runs on the whole snapshot, but its output is used only when it has more than
        // ten points; for example, a 12-point result is drawn as is, while a 7-point result falls
        // back to the raw snapshot.
        List<TrackPointModel> points=new TrackSmoother().smoothAll(snapshot);
        List pointLatLng=new ArrayList<>();
        if(points!=null && !points.isEmpty() && points.size()>10)
            for (TrackPointModel point:points)
                pointLatLng.add(new LatLng(point.getLatitude(),point.getLongitude()));
        else
            for (TrackPointModel point:snapshot)
                pointLatLng.add(new LatLng(point.getLatitude(),point.getLongitude()));

        // This runs on a worker thread, so the overlay change is posted to the UI thread; if the
        // host or map is gone, the redraw is dropped.
        if(getInternalListener()!=null && getBaiduMap()!=null){
            getInternalListener().runOnUiThread(()->{
                drawPolyline(pointLatLng);
            });
        }
    }


    /**
     * 批量绘制点
     * */
    public final void drawTrack(List<TrackPointModel> points){
        // Draws a whole list once through TrackRenderer and zooms to fit it; a null or empty list
        // draws nothing.
        if(points==null || points.isEmpty())return;
        TrackRenderer drawer = new TrackRenderer(getBaiduMap(),track);
        drawer.setPoints(points);
        drawer.addToMap();
        drawer.zoomToSpan();
    }

    /**
     * Needs a loaded map. The first call only stores the point. The second call puts a marker at
     * the first point. From the third call on, the earlier points plus the new one are copied and
     * redrawn off the main thread, so later appends cannot change the list being smoothed.
     */
    public final void appendPoint(TrackPointModel trackPointModel){
        if(trackPointModel==null || getBaiduMap()==null)return;
        if(trackPoints==null)trackPoints=new LinkedList<>();
        if(trackPoints.size()>1){
            List<TrackPointModel> snapshot=new ArrayList<>(trackPoints);
            snapshot.add(trackPointModel);
            TaskExecutor.getInstance().execute(() -> {
                redrawTrack(snapshot);
            });
        }else if(trackPoints.size()==1){
            TrackPointModel prePoint=trackPoints.getFirst();
            MarkerOptions markerOption = new MarkerOptions()
                    .position(new LatLng(prePoint.getLatitude(), prePoint.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromAssetWithDpi(StringDecoder.decode("")))
                    .zIndex(20);
            getBaiduMap().addOverlay(markerOption);
        }

        trackPoints.add(trackPointModel);

    }

    @Override
    @SuppressLint("RestrictedApi")
    public void initView(View view) {
        // Hides the location button and the map tool view and turns off indoor maps, guarding each
        // against null.
        super.initView(view);
        if (getLocationButton() != null)
            getLocationButton().setVisibility(View.GONE);
        if (getMapToolView() != null)
            getMapToolView().setVisibility(View.GONE);
        if (getBaiduMap() != null)
            getBaiduMap().setIndoorEnable(false);
    }



    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // initTrack uses getBaiduMap(), so it runs only once the map has loaded.
        initTrack();
    }


    public final void initTrack() {
        if (getArguments() != null) {
            track = getArguments().getParcelable(StringDecoder.decode(""));
            recordMode = getArguments().getInt(StringDecoder.decode(""));
            trackFlag = getArguments().getInt(StringDecoder.decode(""));
        }

        // Recording mode turns on the location layer, stops auto-locate and sets location mode 2;
        // any other mode turns the layer off.
        if (recordMode == 0) {
            setAutoLocate(false);
            getBaiduMap().setMyLocationEnabled(true);
            setLocationMode(2);
        } else
            getBaiduMap().setMyLocationEnabled(false);

        if (track == null) {
            // Opened as a map without a track (the main and drive screens): nothing to show, the host stays.
            if (getArguments() != null) {
                // When arguments were given but held no track, a message is shown and the host is
                // finished; without arguments the method just returns.
                onMessage(StringDecoder.decode(""));
                getInternalListener().finish();
            }
            return;
        }
        trackDao = new TrackPointDao(getInternalListener());
        //展示轨迹
        if (1 == recordMode) {
            // Loads the track's saved points by parent id; version 2 and above are drawn as
            // stored, while older versions are smoothed first.
            List<TrackPointModel> allPoints = trackDao.queryByParentId(track.getId());
            if (null != track && track.getVersion() > 1) {
                drawTrack(allPoints);
            } else {
                //折线平滑化
                allPoints = new TrackSmoother().smoothAll(allPoints);
                drawTrack(allPoints);
            }
        }
    }




    /**
     * 设置当前展示轨迹
     */
    public void setTrack(TrackModel track) {
        // Switches to recording mode 0 for this track; track must not be null because its flag is
        // read.
        this.track = track;
        recordMode=0;
        trackFlag = track.getFlag();
        setLocationMode(2);
    }



    /**
     * 显示我的位置
     */
    @SuppressLint("RestrictedApi")
    public void setMyLocationVisible(boolean dis) {
        if (getBaiduMap() != null) {
            getBaiduMap().setMyLocationEnabled(dis);
            getLocationButton().setVisibility(dis?View.VISIBLE:View.GONE);
        }
        // Showing the location also sets mode 0; hiding it leaves the mode unchanged.
        if(dis){
            setLocationMode(0);
        }
    }

    /**
     * 设置轨迹录制暂停
     */
    public void setPaused(boolean paused) {
        // Pausing sets mode 0 and resuming sets mode 2; updateLocation also drops fixes while
        // paused.
        this.paused = paused;
        if(paused){
            setLocationMode(0);
        }else
            setLocationMode(2);
    }

    /**
     * 获取上一个轨迹点
     */
    public TrackPointModel getLastPoint(){
        return lastPoint;
    }

    @Override
    public void updateLocation(MyPoiModel poiModel) {
        super.updateLocation(poiModel);
        // The base class handles every update first; points are stored only in mode 0 with a track
        // set.
        if (track == null || recordMode != 0) return;


        TrackPointModel trackPointModel = new TrackPointModel();
        //轨迹对应ID
        trackPointModel.setTrackId(track.getId());
        trackPointModel.setSpeed(poiModel.getSpeed());
        // The time stamp is the device clock when the update arrives.
        trackPointModel.setTime(System.currentTimeMillis());
        trackPointModel.setLatitude(poiModel.getLatitude());
        trackPointModel.setLongitude(poiModel.getLongitude());
        ((MapCallback) getInternalListener()).showSpeed((int) poiModel.getSpeed());

        // The DAO is created lazily if initTrack has not set it. The post-increment that follows
        // drops fixes while the count is 0, 1 or 2, so the fourth fix is the first one stored.
        if (trackDao == null)
            trackDao = new TrackPointDao(getInternalListener());
        //跳过最初的几次定位
        if(skippedFixes++<3)return;
        // The first stored fix starts the line with no distance, accuracy or speed checks.
        if (lastPoint == null) {
            trackDao.insert5(trackPointModel);
            lastPoint = trackPointModel;
            appendPoint(trackPointModel);
        }else {

            // Straight-line distance in metres from the last stored point.
            double distance = DistanceUtil.getDistance(new LatLng(lastPoint.getLatitude(), lastPoint.getLongitude())
                    , new LatLng(trackPointModel.getLatitude(), trackPointModel.getLongitude()));
            if(getInternalListener()==null)return;
            // A fix is rejected while paused, or when accuracy is 50 or more, the move is under
            // 0.2 m, or the speed is under 0.5. A rejected fix leaves lastPoint unchanged, so
            // small moves add up: two 0.1 m steps are rejected, then accepted at 0.2 m.
            if(paused || 50<=poiModel.getAccuracy() || distance<0.2 || poiModel.getSpeed()<0.5)return;

            trackDao.insert5(trackPointModel);
            // From here lastPoint moves on and the track totals change; a speed of 350 or more is
            // never taken as the top speed.
            lastPoint = trackPointModel;
            //轨迹最高速度
            if (poiModel.getSpeed() > track.getMaxSpeed() && poiModel.getSpeed()<350)
                track.setMaxSpeed(poiModel.getSpeed());

            // Distance grows by the gap to the previous stored point, and the end time and
            // duration are reset from now; for example, start 1000 ms and end 61000 ms give 60000.
            track.setDistance(track.getDistance() + distance);
            //更新轨迹结束时间为当前时间
            track.setEndTime(System.currentTimeMillis());
            track.setDuration(track.getEndTime() - track.getStartTime());
            // The host is told only while it is not finishing.
            if(getInternalListener()!=null && !getInternalListener().isFinishing() ){
                ((MapCallback) getInternalListener()).updateTrack(track);
            }
            appendPoint(trackPointModel);
            // After a point is stored, a NORMAL location mode is switched to mode 2.
            if(getBaiduMap()!=null
                    && getBaiduMap().getLocationConfiguration()!=null
                    && getBaiduMap().getLocationConfiguration().locationMode== MyLocationConfiguration.LocationMode.NORMAL)
                setLocationMode(2);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void moveToInitialPosition() {

    }

    @Override
    public void showPoiList(int size, List<MyPoiModel> poiModels) {

    }

    /**
     * This fragment has no initial position, so moveToInitialPosition does nothing.
     */
    @Override
    public boolean hasInitialPosition() {
        return false;
    }

    @Override
    public boolean onMyLocationClick() {
        // Tapping the location icon passes the stored app location to the host before the base
        // handling.
        if(getInternalListener()!=null)
            ((MapCallback) getInternalListener()).showPoi(AppState.getLocation());
        return super.onMyLocationClick();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // A marker without the parcelable extra is consumed by returning true and skips the base
        // handler; a marker with it shows that POI, then defers to the base.
        if(getInternalListener()!=null && marker!=null && marker.getExtraInfo()!=null
                && null!=marker.getExtraInfo().getParcelable(StringDecoder.decode(""))){
            ((MapCallback) getInternalListener()).showPoi((MyPoiModel) marker.getExtraInfo().getParcelable(StringDecoder.decode("")));
        }else
            return true;
        return super.onMarkerClick(marker);
    }

    @Override
    public boolean useOldLayout() {
        // Modes 1 and 2 use the old layout, and getLayoutId picks the layout from this.
        return AppState.getMode()==1
                || AppState.getMode()==2;
    }

    @Override
    public int getLayoutId() {
        if(useOldLayout())return R.layout.fragment_map_baidu_old;
        else
            return R.layout.fragment_map_baidu_new;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        super.onMapClick(latLng);
        // A plain map tap clears the shown POI by passing null.
        if(getInternalListener()==null)return;
        ((MapCallback) getInternalListener()).showPoi(null);

    }





    public void onWordSelected(int index, TrackWordModel trackWordModel) {

    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        super.onMapLongClick(latLng);
        // Only when long clicks are enabled, the tapped point becomes a POI with coord type 0 and
        // a fixed name.
        if(getInternalListener()==null || !isLongClickEnabled())return;
        MyPoiModel myPoiModel=new MyPoiModel(0);
        myPoiModel.setLatitude(latLng.latitude);
        myPoiModel.setLongitude(latLng.longitude);
        myPoiModel.setCoordType(0);
        myPoiModel.setName(StringDecoder.decode(""));
        ((MapCallback) getInternalListener()).showPoi(myPoiModel);
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
        super.onMapPoiClick(mapPoi);
        if(getInternalListener()==null)return;
        // A tapped map POI keeps its name and uid along with its position.
        MyPoiModel myPoiModel = new MyPoiModel(0);
        myPoiModel.setLatitude(mapPoi.getPosition().latitude);
        myPoiModel.setLongitude(mapPoi.getPosition().longitude);
        myPoiModel.setCoordType(0);
        myPoiModel.setName(mapPoi.getName());
        myPoiModel.setUid(mapPoi.getUid());
        ((MapCallback) getInternalListener()).showPoi((myPoiModel));

    }

    /**
     * Made without arguments, so initTrack leaves the track null and returns without finishing the
     * host, with recordMode still 0.
     */
    public static BaiduMapFragment newInstance() {
        BaiduMapFragment fragment = new BaiduMapFragment();
        return fragment;
    }
}
