/*
 * Runs a cruise (aimless-mode) session as an Android started service. onStartCommand stores the
 * track passed in its extras and, one second later, posts message 666, so the main-thread handler
 * calls toggleAimlessMode(true). That call puts the service in the foreground, starts AMapNavi
 * aimless mode and queues a spoken text. During the session, naviStatListener turns statistics
 * into speed and distance announcements, onPoiLocationUpdated filters location fixes into stored
 * track points, and onPlayText stores each spoken text against the current position. In legacy
 * mode, system location fixes are also forwarded to AMapNavi as external GPS data.
 * toggleAimlessMode(false) finishes or deletes the track and stops the service two seconds later,
 * and stopAll then releases engines, listeners and the notification.
 */
package me.taldano.bmap.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import app.speech.NaviVoicePlayer;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.NaviSetting;
import com.amap.api.navi.model.AimLessModeStat;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNCruiserManager;
import com.hjq.toast.ToastUtils;

import app.util.StringUtils;
import app.util.TaskExecutor;
import app.util.MapSdkInit;

import app.codec.StringDecoder;

import app.navi.AimlessModeActivity;

import app.track.NotificationHelper;

import app.sync.SettingsStore;

import app.dao.TrackDao;
import app.dao.TrackPointDao;

import app.navigation.LocationHelper;
import app.navigation.NaviEventListener;

import app.literals.AppState;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.model.TrackModel;
import me.taldano.bmap.model.TrackPointModel;
import me.taldano.bmap.model.TrackWordModel;
import me.taldano.bmap.ui.CruiseScreen;

import app.format.DistanceFormatter;

public class AimlessModeServices extends Service implements LocationHelper.OnLocationChangedListener, NaviEventListener.LocationCallback, NaviVoicePlayer.PlayTextListener {


    /**
     * Null until initAMapNavi succeeds, and it stays null when the terrain setting is off or
     * getInstance throws, so each use checks for null first.
     */
    public AMapNavi aMapNavi;
    /**
     * Set only by initCruiserAndTts, which runs through initNaviAsync; the stop paths check it for
     * null and stop cruising only if it has started.
     */
    public IBNCruiserManager cruiserManager;
    //语音播报
    public NaviVoicePlayer ttsController;
    //轨迹点数据记录仪
    public TrackPointDao trackPointSaver;
    //轨迹记录仪
    public TrackDao trackDbHelper;
    //轨迹相关
    public TrackModel track;
    //系统定位相关
    public LocationHelper locationProvider;
    /**
     * Set only by initLocation, which runs in legacy mode; stopAll removes locationProvider's
     * updates only when both fields are non-null.
     */
    public LocationManager locationManager;
    //记录上一个点的信息
    public TrackPointModel lastTrackPoint;
    //当前车速
    public int currentSpeed = 0;
    /**
     * The last whole kilometre announced by the 5 km rule, so each multiple is spoken once; for
     * example 5000 m and 5999 m both give 5, and only the first is announced.
     */
    public int lastReportedKilometer = 0;
    /**
     * Distance in metres at the last interval-based announcement; the next announcement needs at
     * least one more interval on top of it.
     */
    public int lastReportedDistance = 0;

    //主线程消息调度
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 666 starts cruising. Message 168 speaks the speed only when the speed is
            // between 1 and 199 and a player exists. Any other message, including a 168 whose
            // speed is outside that range, stops cruising.
            if (666 == msg.what) {
                toggleAimlessMode(true);
            } else if (168 == msg.what && currentSpeed > 0 && currentSpeed < 200 && ttsController != null) {
                //播报当前车速
                ttsController.enqueueText(StringDecoder.decode("") + currentSpeed);
            } else {
                toggleAimlessMode(false);
            }
        }
    };

    /**
     * Receives AMapNavi statistics once initAMapNavi registers it, and returns early on a null
     * statistic.
     */
    public NaviEventListener naviStatListener = new NaviEventListener(this) {
        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
            if (aimLessModeStat == null) {
                return;
            }

            //每120秒播报车速，队列中已有同类文本时跳过
            if (10 <= currentSpeed && currentSpeed <= 200 && ttsController != null) {
                // Fires when the elapsed time is a multiple of 120, including 0; for example, 240
                // speaks the speed. It is skipped when a pending text already starts with the same
                // decoded prefix, so speed reports do not pile up in the queue.
                if (aimLessModeStat.getAimlessModeTime() % 120 == 0) {
                    boolean jabized = false;
                    if (ttsController.getPendingTexts() != null && !ttsController.getPendingTexts().isEmpty()) {
                        for (String text : ttsController.getPendingTexts()) {
                            if (!StringUtils.isNullOrEmpty(text) && text.startsWith(StringDecoder.decode(""))) {
                                jabized = true;
                                break;
                            }
                        }
                    }
                    if (!jabized) {
                        ttsController.enqueueText(StringDecoder.decode("") + currentSpeed);
                    }
                }
            }

            //自动播报
            int interval = SettingsStore.getInstance().getLimitForIndex(3);
            // An interval setting of 500 or more announces every interval metres; for example,
            // with an interval of 1000 and a last report at 2000, 2950 m is silent and 3000 m is
            // spoken. Anything below 500, including 0, falls back to the 5 km rule.
            if (500 <= interval) {
                final int distanceMeters = aimLessModeStat.getAimlessModeDistance();
                if (distanceMeters != 0 && distanceMeters - lastReportedDistance >= interval) {
                    lastReportedDistance = distanceMeters;
                    ttsController.enqueueText(StringDecoder.decode("") + DistanceFormatter.format(distanceMeters));
                }
            } else {
                // Integer division truncates, so 10999 m gives 10 km; 10 % 5 is 0 and differs from
                // the last report, so it is spoken once.
                final int distanceKilometers = aimLessModeStat.getAimlessModeDistance() / 1000;
                if (distanceKilometers != 0 && distanceKilometers % 5 == 0 && distanceKilometers != lastReportedKilometer) {
                    lastReportedKilometer = distanceKilometers;
                    ttsController.enqueueText(StringDecoder.decode("") + distanceKilometers + StringDecoder.decode(""));
                }
            }
            // Status goes to the activity only when a live instance exists, it is not finishing,
            // and the app is not in the background.
            if (AimlessModeActivity.findAliveInstance() != null && !AimlessModeActivity.findAliveInstance().isFinishing() && !BMapApplication.isInBackground())
                AimlessModeActivity.findAliveInstance().updateAimlessStatus(currentSpeed, aimLessModeStat.getAimlessModeTime(), aimLessModeStat.getAimlessModeDistance());
        }
    };

    /**
     * Counts consecutive onCruiseStateChanged(false) calls, and is reset by any true call.
     */
    public int idleCounter = 0;

    @Override
    public void onCruiseStateChanged(boolean b) {
        if (b) {
            idleCounter = 0;
            return;
        }
        // The post-increment compares before it adds, so the text is queued on the 12th
        // consecutive false call (11 > 10), and then counting restarts from 0.
        if (idleCounter++ > 10) {
            if (ttsController != null)
                ttsController.enqueueText(StringDecoder.decode(""));
            idleCounter = 0;
        }
    }

    /**
     * 播报文本
     *
     * @param currText 文本
     */
    @Override
    public void onPlayText(String currText) {
        //保存文本
        if (track != null && !StringUtils.isNullOrEmpty(currText)) {
            if (trackDbHelper == null)
                trackDbHelper = new TrackDao(this);
            // Each non-empty spoken text is saved only while a track is active, as a word record
            // with the current location, the time and the track id; the DAO is created on first
            // use.
            TrackWordModel trackWordModel = new TrackWordModel();
            trackWordModel.setLatitude(AppState.getCurrentLocation().getLatitude());
            trackWordModel.setLongitude(AppState.getCurrentLocation().getLongitude());
            trackWordModel.setTime(System.currentTimeMillis());
            trackWordModel.setText(currText);
            trackWordModel.setTrackId(track.getId());
            trackDbHelper.insertWord(trackWordModel);
        }
    }

    @Override
    public void onPoiLocationUpdated(MyPoiModel poiModel) {
        // A null fix is ignored; otherwise its speed, truncated to int, becomes currentSpeed,
        // which the speech code reads.
        if (poiModel == null) {
            return;
        }

        //记录当前车速
        currentSpeed = (int) poiModel.getSpeed();

        // Points are stored only while a track exists. The first point is stored without
        // filtering, and each later point is compared against the last stored one.
        if (track != null) {
            TrackPointModel trackPointModel = new TrackPointModel();
            trackPointModel.setTrackId(track.getId());
            trackPointModel.setSpeed(poiModel.getSpeed());
            trackPointModel.setAltitude(poiModel.getAltitude());
            trackPointModel.setLatitude(poiModel.getLatitude());
            trackPointModel.setLongitude(poiModel.getLongitude());

            if (trackDbHelper == null)
                trackDbHelper = new TrackDao(this);
            if (trackPointSaver == null)
                trackPointSaver = new TrackPointDao(this);
            //当前点是否记录
            if (lastTrackPoint != null) {
                //距离过滤
                double dis = AMapUtils.calculateLineDistance(new LatLng(lastTrackPoint.getLatitude(), lastTrackPoint.getLongitude()), new LatLng(trackPointModel.getLatitude(), trackPointModel.getLongitude()));
                // A point is kept only if accuracy is under 50, it is at least 0.2 m from the last
                // stored point, and speed is at least 0.5. For example, accuracy 30, 5 m and speed
                // 20 is stored; accuracy 60 is dropped, so the next distance is measured from the
                // older point.
                if (50 > poiModel.getAccuracy() && dis >= 0.2 && poiModel.getSpeed() >= 0.5) {
                    // The accepted point becomes the reference for the next check. It is inserted,
                    // and the track's maximum speed is raised only by values under 350, so larger
                    // readings never count.
                    lastTrackPoint = trackPointModel;
                    //插入轨迹点
                    trackPointSaver.insertPoint(trackPointModel);
                    //更新最高速度限制350
                    if (poiModel.getSpeed() > track.getMaxSpeed() && poiModel.getSpeed() < 350)
                        track.setMaxSpeed(poiModel.getSpeed());
                    // Distance grows only by accepted segments, so dropped fixes add nothing.
                    track.setDistance(track.getDistance() + dis);
                    track.setEndTime(System.currentTimeMillis());
                    // Duration is recomputed from the start time on every accepted point, together
                    // with the end coordinates, before the track row is updated.
                    track.setDuration(track.getEndTime() - track.getStartTime());
                    track.setEndLatitude(trackPointModel.getLatitude());
                    track.setEndLongitude(trackPointModel.getLongitude());
                    //更新记录
                    trackDbHelper.updateTrack(track);
                    if (AimlessModeActivity.findAliveInstance() != null && !AimlessModeActivity.findAliveInstance().isFinishing())
                        AimlessModeActivity.findAliveInstance().onTrackPointSelected(poiModel, trackPointModel);
                }
            } else {
                //第一次记录
                trackPointSaver.insertPoint(trackPointModel);
                // The first point of a track becomes the reference without updating distance or
                // end time.
                lastTrackPoint = trackPointModel;
                if (AimlessModeActivity.findAliveInstance() != null && !AimlessModeActivity.findAliveInstance().isFinishing())
                    AimlessModeActivity.findAliveInstance().onTrackPointSelected(poiModel, trackPointModel);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is used only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        // TTS is set up first because initAMapNavi registers ttsController as a navi listener.
        super.onCreate();
        //初始化播报
        initTts();
        //初始化高德导航
        initAMapNavi();
        // Location setup runs after AMapNavi, so that setIsUseExtraGPSData can apply; if aMapNavi
        // is still null, external GPS is not enabled.
        if (SettingsStore.getInstance().isLegacyMode())
            initLocation();
    }

    @Override
    public void onDestroy() {
        stopAll();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Extras with the decoded flag set load the track and schedule a start after 1000 ms.
        // Extras with the flag cleared stop cruising. A missing intent or missing extras stops the
        // service at once.
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().getBoolean(StringDecoder.decode(""))) {
                track = intent.getExtras().getParcelable(StringDecoder.decode(""));
                TaskExecutor.getInstance().runDelayed(1000L, this::postRefreshMessage);
            } else {
                toggleAimlessMode(false);
            }
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the task releases everything, just as onDestroy does.
        stopAll();
        super.onTaskRemoved(rootIntent);
    }

    /**
     * 初始化语音播报
     */
    public final void initTts() {
        // The singleton player is fetched once, with its engine chosen from the map layer setting;
        // initEngine and the listener are applied again on every call.
        if (ttsController == null) {
            ttsController = NaviVoicePlayer.getInstance();
            ttsController.selectEngine(SettingsStore.getInstance().getMapLayer());
        }
        ttsController.initEngine();
        ttsController.setOnAddPlayTTSTextListener(this);
    }

    /**
     * 设置高德定速巡航
     */
    public final void initAMapNavi() {
        // With the terrain setting off, the service shows a toast, releases everything and never
        // creates AMapNavi.
        if (!SettingsStore.getInstance().isTerrain()) {
            ToastUtils.show(StringDecoder.decode(""));
            stopAll();
            return;
        }
        // The privacy show and agree states are set before AMapNavi.getInstance is called.
        NaviSetting.updatePrivacyShow(this, true, true);
        NaviSetting.updatePrivacyAgree(this, true);
        try {
            aMapNavi = AMapNavi.getInstance(this);
            aMapNavi.addAMapNaviListener(ttsController);
            // Routes naviStatListener's location callbacks to this service, then registers the
            // listener, after ttsController, with AMapNavi.
            naviStatListener.setOnMyLocationChangedListener(this);
            aMapNavi.addAMapNaviListener(naviStatListener);
        } catch (AMapException e) {
            e.printStackTrace();
            //定速巡航初始化失败
            ToastUtils.show(StringDecoder.decode(""));
            stopAll();
        }
    }

    /**
     * 系统定位，向导航引擎传递外部GPS数据
     */
    public void initLocation() {
        locationProvider = new LocationHelper(this);
        locationProvider.setOnMyLocationChangedListener(this);
        locationManager = locationProvider.getLocationManager();
        locationProvider.requestLocationUpdates(locationManager);
        if (aMapNavi != null) aMapNavi.setIsUseExtraGPSData(true);
    }

    @Override
    public void onLocationUpdated(boolean successful) {
    }

    /**
     * 传递GPS数据
     *
     * @param myPoiModel GPS
     */
    @Override
    public void onGpsDataUpdate(MyPoiModel myPoiModel) {
        // getLngLat holds longitude at index 0 and latitude at index 1. Speed is divided by 3.6 to
        // turn km/h into the m/s that Location expects, so 72 becomes 20.
        double[] lngLat = myPoiModel.getLngLat();
        Location extraGPSData = new Location(StringDecoder.decode("")); // 创建 Location 时，请提供 Provider；
        extraGPSData.setLongitude(lngLat[0]);  // 经度，以度为单位。
        extraGPSData.setLatitude(lngLat[1]);   // 纬度，以度为单位。
        //速度
        extraGPSData.setSpeed((float) (myPoiModel.getSpeed() / 3.6D));
        //精度
        extraGPSData.setAccuracy((float) myPoiModel.getAccuracy());
        //方位
        extraGPSData.setBearing((float) myPoiModel.getBearing());
        // The timestamp is the current clock time, not the fix time, and the data reaches AMapNavi
        // only if it exists.
        extraGPSData.setTime(System.currentTimeMillis());
        if (aMapNavi != null) aMapNavi.setExtraGPSData(1, extraGPSData);
    }

    /**
     * 设置前台通知状态
     *
     * @param enable 开始或停止
     */
    public final void updateForeground(boolean enable) {
        // Enabling shows notification 1000, which opens CruiseScreen with a bundle carrying the
        // track and two boolean flags. Disabling leaves the foreground and cancels that same id.
        if (enable) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(StringDecoder.decode(""), enable);
            bundle.putBoolean(StringDecoder.decode(""), true);
            bundle.putParcelable(StringDecoder.decode(""), track);

            Intent intent = new Intent();
            intent.setClass(this, CruiseScreen.class);
            intent.putExtras(bundle);
            startForeground(1000, NotificationHelper.getInstance(this).buildNotification(1000, getString(R.string.app_name) + StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), bundle, intent));
        } else {
            stopForeground(true);
            NotificationHelper.getInstance(this).cancel(1000);
        }
    }

    /**
     * 逻辑入口，定速巡航
     *
     * @param start 开始或停止
     */
    public final void toggleAimlessMode(boolean start) {
        // Checks run in order: the terrain setting, then the Maps SDK when the mode is not 0, or
        // the Baidu SDK when the mode is 0. Any failure releases everything and returns before the
        // foreground state changes.
        if (!SettingsStore.getInstance().isTerrain()) {
            ToastUtils.show(StringDecoder.decode(""));
            stopAll();
            return;
        }
        if (AppState.getMode() != 0 && !MapSdkInit.initMapsSdk()) {
            ToastUtils.show(StringDecoder.decode(""));
            stopAll();
            return;
        }
        if (AppState.getMode() == 0 && !MapSdkInit.initBaiduSdk()) {
            ToastUtils.show(StringDecoder.decode(""));
            stopAll();
            return;
        }
        // The foreground notification changes before the engines start or stop.
        updateForeground(start);
        if (start) {
            if (aMapNavi == null)
                initAMapNavi();

            // Aimless mode starts only if AMapNavi exists, either from before or from the retry
            // just above.
            if (aMapNavi != null) aMapNavi.startAimlessMode(3);

            if (ttsController != null) {
                // The queue is cleared and playback stopped, so the start text is spoken next.
                ttsController.clearQueue();
                ttsController.stopAndClear();
                ttsController.enqueueText(StringDecoder.decode(""));
            }
        } else {
            if (aMapNavi != null) {
                aMapNavi.stopAimlessMode();
            }
            // The Baidu cruiser is stopped only if it has started.
            if (cruiserManager != null && cruiserManager.isCruiserStarted()) {
                cruiserManager.stopCruise();
            }

            if (ttsController != null) {
                ttsController.clearQueue();
                ttsController.stopAndClear();
                ttsController.enqueueText(StringDecoder.decode(""));
            }

            if (track != null) {
                // A track under 100 is deleted. Otherwise it gets the current location as its end
                // point, when one is known, plus status 1, an end time and a duration, and its row
                // is updated.
                if (track.getDistance() < 100) {
                    if (trackDbHelper == null)
                        trackDbHelper = new TrackDao(this);
                    trackDbHelper.deleteTrack(track);
                } else {
                    //保存轨迹
                    if (AppState.getCurrentLocation() != null) {
                        track.setEndLatitude(AppState.getCurrentLocation().getLatitude());
                        track.setEndLongitude(AppState.getCurrentLocation().getLongitude());
                    }
                    track.setStatus(1);
                    track.setEndTime(System.currentTimeMillis());
                    track.setDuration(track.getEndTime() - track.getStartTime());
                    if (trackDbHelper == null)
                        trackDbHelper = new TrackDao(this);
                    trackDbHelper.updateTrack(track);
                }
            }
            // stopSelf runs 2000 ms later on the main looper, which leads to onDestroy and
            // stopAll.
            new Handler(Looper.getMainLooper()).postDelayed(this::stopSelf, 2000L);
        }
    }

    /**
     * 释放引擎等组件
     */
    public void stopAll() {
        //关闭主界面
        BMapApplication.getInstance().finishActivity(CruiseScreen.class);
        // Clears pending texts, stops playback and detaches this service as the text listener.
        if (ttsController != null) {
            ttsController.getPendingTexts().clear();
            ttsController.stopAndClear();
            ttsController.clearTextListener();
        }
        if (aMapNavi != null) {
            // Both listeners are removed before aimless mode stops and the AMapNavi singleton is
            // destroyed.
            aMapNavi.removeAMapNaviListener(naviStatListener);
            aMapNavi.removeAMapNaviListener(ttsController);
            aMapNavi.stopAimlessMode();
            AMapNavi.destroy();
        }
        if (cruiserManager != null) {
            if (cruiserManager.isCruiserStarted()) {
                cruiserManager.stopCruise();
            }
        }
        if (locationManager != null && locationProvider != null) {
            locationManager.removeUpdates(locationProvider);
        }

        // A track under 200 is deleted, and so is a longer one when isShowLabels is false, but
        // only if the DAO already exists. A track kept at 150 by toggleAimlessMode(false) is
        // therefore deleted here after stopSelf.
        if (track != null && track.getDistance() < 200 && trackDbHelper != null) {
            trackDbHelper.deleteById(track.getId());
        } else if (track != null && trackDbHelper != null && !SettingsStore.getInstance().isShowLabels()) {
            trackDbHelper.deleteById(track.getId());
        }
        stopForeground(true);
        NotificationHelper.getInstance(this).cancel(1000);
    }

    private void postRefreshMessage() {
        // Starting through the handler makes toggleAimlessMode(true) run on the main thread.
        handler.sendEmptyMessage(666);
    }

    public final void emptyHook() {
    }

    /**
     * Gets the Baidu cruiser manager and hands ttsController to Baidu's TTS manager.
     */
    private void initCruiserAndTts() {
        cruiserManager = BaiduNaviManagerFactory.getCruiserManager();
        BaiduNaviManagerFactory.getTTSManager().initTTS(ttsController);
    }

    public final void initNaviAsync() {
        // initCruiserAndTts runs as the callback passed to MapSdkInit.initNavi.
        MapSdkInit.initNavi(this::initCruiserAndTts);
    }


}
