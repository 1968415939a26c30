/*
 * Runs a full-screen turn-by-turn guidance screen on the Tencent navigation SDK, picking walking,
 * riding or driving from the intent's mode value and reusing a navigation manager already prepared
 * by RoutePlanFragment. onCreate calls initNaviView first, which inflates the layout, builds the
 * matching navi view, attaches the shared naviAdapter and naviListener, and starts real or
 * simulated guidance. Only when that succeeds (and, on Android 11+, after a runtime permission) do
 * refreshNaviUi and startNaviService run. Navigation data, lane images and remaining distance
 * arrive through view callbacks and are kept in fields that the floating window, the distance
 * announcements and finish read later. Compass readings flow through onAzimuthChanged into
 * updateBearingText, which combines the heading with the map camera's bearing to show and speak a
 * relative bearing. Lifecycle methods forward to whichever view was built, and onDestroy stops
 * guidance, detaches listeners and stops the foreground service.
 */
package app.navi;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.maps.AMapUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.tencent.map.ama.data.route.Route;
import com.tencent.map.navi.DayNightModeChangeCallback;
import com.tencent.map.navi.NaviMapActionCallback;
import com.tencent.map.navi.TencentNaviAdapter;
import com.tencent.map.navi.car.CarNaviView;
import com.tencent.map.navi.car.DayNightMode;
import com.tencent.map.navi.car.NavTtsMode;
import com.tencent.map.navi.car.NaviMode;
import com.tencent.map.navi.car.TencentCarNaviManager;
import com.tencent.map.navi.data.CalcRouteResult;
import com.tencent.map.navi.data.NaviTts;
import com.tencent.map.navi.data.NavigationData;
import com.tencent.map.navi.data.RouteData;
import com.tencent.map.navi.ride.RideNaviView;
import com.tencent.map.navi.ride.TencentRideNaviManager;
import com.tencent.map.navi.ui.car.CarNaviInfoPanel;
import com.tencent.map.navi.walk.TencentWalkNaviManager;
import com.tencent.map.navi.walk.WalkNaviView;
import com.tencent.map.ui.CarNaviPanel;
import com.tencent.map.ui.NaviView;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

import app.util.AppUtils;
import app.util.ImmersionBarUtils;
import app.util.StringUtils;
import app.util.GeoUtils;

import app.sync.SettingsStore;

import app.codec.StringDecoder;

import app.format.DistanceFormatter;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.services.ForegroundServices;
import me.taldano.bmap.ui.BaseScreenL;
import me.taldano.bmap.ui.BaseScreenP;

import app.track.NotificationHelper;

import app.literals.AppState;

import app.track2.BaseTrackActivity;

import app.dialog.NaviFloatWindow;

import app.fragment.RoutePlanFragment;

import app.navigation.NaviEventListener;
import app.navigation.OrientationTracker;

/**
 * 腾讯导航页面，支持步行、骑行和驾车导航。
 */
public class TencentNaviActivity extends BaseTrackActivity implements
        NaviEventListener.LocationCallback, NaviMapActionCallback, View.OnClickListener, OrientationTracker.OrientationListener {

    /**
     * Only the manager that matches naviMode is assigned, and the other two stay null; the
     * teardown code tests each one for null to find the active one.
     */
    public TencentCarNaviManager carManager;
    public TencentWalkNaviManager walkManager;
    public TencentRideNaviManager rideManager;

    /**
     * Exactly one of these views is created by initNaviView, and the lifecycle methods forward to
     * whichever one is non-null.
     */
    public CarNaviView carView;
    public WalkNaviView walkView;
    public RideNaviView rideView;
    /**
     * Taken from the active navi view's getMapView; used to set the map type and to listen for
     * camera changes that feed bearingOffset.
     */
    public MapView mapView;

    public FrameLayout navRootLayout;
    public CarNaviPanel carPanel;

    public TextView bearingText;
    public TextView rotationText;
    public TextView speedText;
    /**
     * Latest NavigationData from the view's onUpdateNavigationData; kept so onStop can fill the
     * floating window as soon as it appears.
     */
    public NavigationData tencentNaviData;
    /**
     * Set by onShowGuidedLane and reset to null by onHideGuidedLane, so onStop only pushes a lane
     * image while one is on screen.
     */
    public Bitmap tencentLaneBitmap;
    public Button replayButton;

    public CarNaviInfoPanel carNaviInfoPanel;
    public LinearLayout infoLayout;
    /**
     * naviMode defaults to 3, which falls into the driving branch of initNaviView (only 1 and 2
     * select walking and riding); routeIndex chooses which planned route startNavi or
     * startSimulateNavi follows.
     */
    public int naviMode = 3, routeIndex = 0;
    /**
     * Destination read from the intent; it may be null, and finish skips the arrival announcement
     * in that case.
     */
    public MyPoiModel mPoi;
    public String tobeTitle;
    /**
     * True means simulated guidance: no track recording, no foreground service, no bearing toggle
     * UI, and startSimulateNavi / stopSimulateNavi are used instead of the real calls.
     */
    public boolean simpleNavi;

    /**
     * Remaining distance as reported by getLeftDistance; it stays 0 until the first data update,
     * and announceDistance says nothing while it is 0.
     */
    public int leftDistance = 0;
    /**
     * 上次播报方位的时间
     */
    public long lastPlayBearingTextTime = 0;
    /**
     * Last bearing text handed to speech; updateBearingText compares against it so an unchanged
     * reading is not spoken again.
     */
    public String lastBearingText;
    /**
     * Last compass sector that was spoken; a new sector is queued only when it differs from this
     * one.
     */
    public String lastDirectionText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initNaviView returns false when RoutePlanFragment has no manager for the chosen mode,
        // and the screen then closes without asking for any permission.
        if (initNaviView(R.layout.activity_navigation_by_tencent)) {
            // On Android 11 and later a permission is requested first; refreshNaviUi and
            // startNaviService run from the grant callback, while denial shows a message and
            // closes the screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                XXPermissions.with(this)
                        .permission(StringDecoder.decode(""))
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                refreshNaviUi();
                                startNaviService();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                onMessage(StringDecoder.decode(""));
                                finish();
                            }
                        });
            } else {
                refreshNaviUi();
                startNaviService();
            }
        } else {
            finish();
        }
    }

    /**
     * Runs after initNaviView, so rotationText and the other widgets already exist. It registers
     * for location changes, prepares the voice panel, records a track during real guidance, and
     * shows rotationText only in user mode 3 outside simulation.
     */
    public final void refreshNaviUi() {
        naviListener.setOnMyLocationChangedListener(this);
        initVoicePanel();
        if (!simpleNavi) {
            startTrack();
        }
        if (!simpleNavi) {
            // 初始化角度显示UI
            if (3 == AppState.getUserMode()) {
                // The text chosen here is later compared against a decoded string in
                // updateBearingText and onClick, so the label itself carries the on/off state of
                // spoken bearings.
                rotationText.setVisibility(View.VISIBLE);
                if (SettingsStore.getInstance().isHomeOn()) {
                    rotationText.setText(StringDecoder.decode(""));
                } else {
                    rotationText.setText(StringDecoder.decode(""));
                }
            } else {
                rotationText.setText("");
                rotationText.setVisibility(View.GONE);
            }

        } else {// 预览不拉起角度显示
            rotationText.setText("");
            rotationText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the navigation UI for the layout viewId and returns false only when the needed
     * manager is missing. It returns true even if starting guidance throws.
     */
    public boolean initNaviView(int viewId) {
        setContentView(viewId);
        navRootLayout = findViewById(R.id.lay_root);
        // 获取跳转值
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Without extras the defaults stay in force: mode 3 (driving), route 0, real guidance
            // and no destination.
            naviMode = getIntent().getExtras().getInt(StringDecoder.decode(""), 3);
            tobeTitle = getIntent().getExtras().getString(StringDecoder.decode(""));
            simpleNavi = getIntent().getExtras().getBoolean(StringDecoder.decode(""), false);
            routeIndex = getIntent().getExtras().getInt(StringDecoder.decode(""), 0);
            mPoi = getIntent().getExtras().getParcelable(StringDecoder.decode(""));
        }
        // The same options object is handed to the chosen view class's static setter before that
        // view is constructed in each branch.
        TencentMapOptions tmo = new TencentMapOptions();
        // A map key is applied only when AppState supplies a non-empty one; otherwise the options
        // keep their default key.
        if (!StringUtils.isNullOrEmpty(AppState.getMapKey())) {
            tmo.setMapKey(AppState.getMapKey());
        }
        tmo.setOfflineMapEnable(true); //设置地图离线能力开关
        // Mode 1 is walking, mode 2 is riding, and any other value drives the car branch.
        if (1 == naviMode) {
            walkManager = RoutePlanFragment.getWalkNaviManager();
            if (walkManager == null) {
                return false;
            }
            WalkNaviView.setTencentMapOptions(tmo);
            // The anonymous subclass captures every navigation update: it stores the data,
            // refreshes leftDistance and pushes the data to the floating window. A null update
            // keeps the previous leftDistance.
            walkView = new WalkNaviView(this) {
                @Override
                public void onUpdateNavigationData(NavigationData navigationData) {
                    super.onUpdateNavigationData(navigationData);
                    tencentNaviData = navigationData;
                    if (tencentNaviData == null) {
                        return;
                    }
                    leftDistance = tencentNaviData.getLeftDistance();
                    NaviFloatWindow.getInstance(TencentNaviActivity.this).updateTencentInfo(tencentNaviData);
                }
            };
            walkView.setNaviMapActionCallback(this);
            walkView.setBounceEnabled(true);
            walkView.setNaviModeChangeCallback(mode -> applyNavModeWalk(mode));
            // Inserted at index 0 of the FrameLayout so it is drawn beneath the overlay widgets
            // that the inflated layout already holds.
            navRootLayout.addView(walkView, 0, new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            carNaviInfoPanel = walkView.showNaviInfoPanel();
            mapView = walkView.getMapView();
            // With the SDK's own speech off, prompts reach naviAdapter.getVoiceBroadState, which
            // routes them into voicePanel.
            walkManager.setInternalTtsEnabled(false);//关闭自带Tts事件
            walkManager.setNaviAdapter(naviAdapter);
            // Both the view and naviListener are registered, so map rendering and this screen's
            // event handling each receive the same events.
            walkManager.addTencentNaviListener(walkView);
            walkManager.addTencentNaviListener(naviListener);

            // A failure to start is printed and swallowed, so the screen still opens without
            // active guidance.
            try {
                if (simpleNavi) {
                    walkManager.startSimulateNavi(routeIndex);
                } else {
                    walkManager.startNavi(routeIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A 3D heading-up camera is used only when both settings are off; otherwise the camera
            // is 2D north-up. The mode-change callback persists the user's later choice through
            // saveMirror.
            if (!SettingsStore.getInstance().isExpanded() && !SettingsStore.getInstance().isLocationOn()) {
                walkView.setNaviMode(NaviMode.MODE_3DCAR_TOWARDS_UP);
            } else {
                walkView.setNaviMode(NaviMode.MODE_2DMAP_TOWARDS_NORTH);
            }

            applyNaviView(walkView, false);

        } else if (2 == naviMode) {
            // The riding branch mirrors the walking branch step for step, using the ride manager
            // and RideNaviView.
            rideManager = RoutePlanFragment.getRideNaviManager();
            if (rideManager == null) {
                return false;
            }
            RideNaviView.setTencentMapOptions(tmo);
            rideView = new RideNaviView(this) {

                @Override
                public void onUpdateNavigationData(NavigationData navigationData) {
                    super.onUpdateNavigationData(navigationData);
                    tencentNaviData = navigationData;
                    if (tencentNaviData == null) {
                        return;
                    }
                    leftDistance = tencentNaviData.getLeftDistance();
                    NaviFloatWindow.getInstance(TencentNaviActivity.this).updateTencentInfo(tencentNaviData);
                }
            };
            rideView.setNaviMapActionCallback(this);
            rideView.setBounceEnabled(true);
            rideView.setNaviModeChangeCallback(mode -> applyNavModeRide(mode));
            navRootLayout.addView(rideView, 0, new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            carNaviInfoPanel = rideView.showNaviInfoPanel();
            mapView = rideView.getMapView();

            rideManager.setInternalTtsEnabled(false);//关闭自带Tts事件
            rideManager.setNaviAdapter(naviAdapter);
            rideManager.addTencentNaviListener(rideView);
            rideManager.addTencentNaviListener(naviListener);
            try {
                if (simpleNavi) {
                    rideManager.startSimulateNavi(routeIndex);
                } else {
                    rideManager.startNavi(routeIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!SettingsStore.getInstance().isExpanded() && !SettingsStore.getInstance().isLocationOn()) {
                rideView.setNaviMode(NaviMode.MODE_3DCAR_TOWARDS_UP);
            } else {
                rideView.setNaviMode(NaviMode.MODE_2DMAP_TOWARDS_NORTH);
            }
            applyNaviView(rideView, false);
        } else {
            // The driving branch adds day/night handling, enlarged-intersection and lane
            // callbacks, and an initial speech mode on top of the shared setup.
            carManager = RoutePlanFragment.getCarNaviManager();
            if (carManager == null) {
                return false;
            }
            CarNaviView.setTencentMapOptions(tmo);
            // carView is assigned once construction returns, so callbacks that arrive afterwards
            // take the first arm of each if/else chain. The intersection callbacks pass true while
            // an enlarged intersection is shown and false once it hides or a lane appears.
            carView = new CarNaviView(this) {
                @Override
                public void onHideEnlargedIntersection() {
                    super.onHideEnlargedIntersection();
                    if (carView != null) {
                        applyNaviView(carView, false);
                    } else if (rideView != null) {
                        applyNaviView(rideView, false);
                    } else if (walkView != null) {
                        applyNaviView(walkView, false);
                    }
                }

                @Override
                public void onShowEnlargedIntersection(Bitmap bitmap) {
                    super.onShowEnlargedIntersection(bitmap);
                    if (carView != null) {
                        applyNaviView(carView, true);
                    } else if (rideView != null) {
                        applyNaviView(rideView, true);
                    } else if (walkView != null){
                        applyNaviView(walkView, true);
                    }
                }

                @Override
                public void onShowGuidedLane(Bitmap bitmap) {
                    super.onShowGuidedLane(bitmap);
                    // The lane image is kept so that onStop can show it in the floating window
                    // again after the screen is left.
                    tencentLaneBitmap = bitmap;
                    NaviFloatWindow.getInstance(TencentNaviActivity.this).updateTencentLane(tencentLaneBitmap);

                    if (carView != null) {
                        applyNaviView(carView, false);
                    } else if (rideView != null) {
                        applyNaviView(rideView, false);
                    } else if (walkView != null) {
                        applyNaviView(walkView, false);
                    }
                }

                @Override
                public void onHideGuidedLane() {
                    super.onHideGuidedLane();
                    // Passing null clears the lane image in the floating window as well.
                    tencentLaneBitmap = null;
                    NaviFloatWindow.getInstance(TencentNaviActivity.this).updateTencentLane(tencentLaneBitmap);
                }

                @Override
                public void onUpdateNavigationData(NavigationData navigationData) {
                    super.onUpdateNavigationData(navigationData);
                    tencentNaviData = navigationData;
                    if (tencentNaviData == null) {
                        return;
                    }
                    leftDistance = tencentNaviData.getLeftDistance();
                    NaviFloatWindow.getInstance(TencentNaviActivity.this).updateTencentInfo(tencentNaviData);
                }
            };
            carView.setNaviMapActionCallback(this);
            carView.setAutoScaleEnabled(Boolean.TRUE);
            carView.showServiceAreaInfo(true);
            carView.setBounceEnabled(true);
            carView.setElectronicEyeMarkerVisible(true);
            // Members always get night mode and black system bars. Others get day mode, and the
            // bar colour follows isNightStatus: black at night, otherwise white on Android 6+ and
            // light grey below it.
            if (AppUtils.isMember()) {
                carView.setDayNightMode(DayNightMode.NIGHT_MODE);
                ImmersionBarUtils.applyStatusBar(TencentNaviActivity.this, Color.BLACK, false);
                ImmersionBarUtils.applyNavigationBar(TencentNaviActivity.this, Color.BLACK, false);
            } else {
                carView.setDayNightMode(DayNightMode.DAY_MODE);
                if (carView.isNightStatus()) {
                    ImmersionBarUtils.applyStatusBar(TencentNaviActivity.this, Color.BLACK, false);
                    ImmersionBarUtils.applyNavigationBar(TencentNaviActivity.this, Color.BLACK, false);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ImmersionBarUtils.applyStatusBar(TencentNaviActivity.this, Color.WHITE, true);
                        ImmersionBarUtils.applyNavigationBar(TencentNaviActivity.this, Color.WHITE, true);
                    } else {
                        ImmersionBarUtils.applyStatusBar(TencentNaviActivity.this, Color.LTGRAY, true);
                        ImmersionBarUtils.applyNavigationBar(TencentNaviActivity.this, Color.LTGRAY, true);
                    }
                }
            }
            carView.setNaviModeChangeCallback(mode -> applyNavModeCar(mode));
            carView.setNavTtsModeChangeListener(this::applyTtsMode);
            // When the SDK switches between day and night, the same colour rule is reapplied to
            // the status and navigation bars.
            carView.setDayNightModeChangeCallback(new DayNightModeChangeCallback() {
                @Override
                public void onDayNightModeChanged(boolean isNight) {
                    if (isNight) {
                        ImmersionBarUtils.applyStatusBar(TencentNaviActivity.this, Color.BLACK, false);
                        ImmersionBarUtils.applyNavigationBar(TencentNaviActivity.this, Color.BLACK, false);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ImmersionBarUtils.applyStatusBar(TencentNaviActivity.this, Color.WHITE, true);
                            ImmersionBarUtils.applyNavigationBar(TencentNaviActivity.this, Color.WHITE, true);
                        } else {
                            ImmersionBarUtils.applyStatusBar(TencentNaviActivity.this, Color.LTGRAY, true);
                            ImmersionBarUtils.applyNavigationBar(TencentNaviActivity.this, Color.LTGRAY, true);
                        }
                    }
                }
            });
            navRootLayout.addView(carView, 0, new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            carNaviInfoPanel = carView.showNaviInfoPanel();
            mapView = carView.getMapView();
            carManager.setInternalTtsEnabled(false);//关闭自带Tts事件
            carManager.setNaviAdapter(naviAdapter);
            // The car manager uses addNaviView and addTencentNaviCallback where the walk and ride
            // managers use addTencentNaviListener; onDestroy undoes each with the matching remove
            // call.
            carManager.addNaviView(carView);
            carManager.addTencentNaviCallback(naviListener);
            try {
                if (simpleNavi) {
                    carManager.startSimulateNavi(routeIndex);
                } else {
                    carManager.startNavi(routeIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!SettingsStore.getInstance().isExpanded() && !SettingsStore.getInstance().isLocationOn()) {
                carView.setNaviMode(NaviMode.MODE_3DCAR_TOWARDS_UP);
            } else {
                carView.setNaviMode(NaviMode.MODE_2DMAP_TOWARDS_NORTH);
            }
            // 首次设置导航语音模式
	        if (0 != SettingsStore.getInstance().getMapLayer() && null != voicePanel) {
                if (2 == SettingsStore.getInstance().getFrameRate()) {
                    carManager.setCarNavTtsMode(NavTtsMode.MODE_TTS_NORMAL);
                } else if (1 == SettingsStore.getInstance().getFrameRate()) {
                    carManager.setCarNavTtsMode(NavTtsMode.MODE_TTS_CONCISE);
                }
	        } else {
                carManager.setCarNavTtsMode(NavTtsMode.MODE_TTS_SILENT);
	        }
            applyNaviView(carView, false);
        }

        // 初始化地图UI
        if (carNaviInfoPanel != null) {
            // 设置信息面板
            carNaviInfoPanel.setOnNaviInfoListener(this::finish);
        }
        // Walking and riding pick a map type by membership here; driving is left to the day/night
        // mode set on the car view.
        if (null != mapView && null != mapView.getMap()) {
            if (3 != naviMode) {
                // 非车载导航设置普通地图。夜间导航切换深色模式地图。
                if (AppUtils.isMember()) {
                    mapView.getMap().setMapType(1008);
                    ImmersionBarUtils.applyStatusBar(TencentNaviActivity.this, Color.BLACK, false);
                    ImmersionBarUtils.applyNavigationBar(TencentNaviActivity.this, Color.BLACK, false);
                } else {
                    mapView.getMap().setMapType(1000);
                    ImmersionBarUtils.applyStatusBar(TencentNaviActivity.this, Color.WHITE, true);
                    ImmersionBarUtils.applyNavigationBar(TencentNaviActivity.this, Color.WHITE, true);
                }
            }
            // bearingOffset becomes 360 minus the camera bearing. For example, a bearing of 90
            // gives 270 and a bearing of 0 gives 360, so the offset is 0 only before the first
            // camera change finishes.
            mapView.getMap().setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChangeFinished(CameraPosition cameraPosition) {
                    bearingOffset = 360 - cameraPosition.bearing;
                }
            });
        }
        // Looked up after the navi view is added, so these are the layout's own overlay widgets.
        bearingText = findViewById(R.id.text_bearing);
        rotationText = findViewById(R.id.text_play_rotation);
        speedText = findViewById(R.id.text_speed);
        infoLayout = findViewById(R.id.lay_blind_info);
        replayButton = findViewById(R.id.btn_replay);
        // The replay button is visible only when the isWeatherShow setting is on.
        if (replayButton != null) {
            replayButton.setVisibility(SettingsStore.getInstance().isWeatherShow() ? View.VISIBLE : View.GONE);
        }
        // The bearing info block is visible only in user mode 3, matching the user mode that
        // drives compass speech.
        if (3 == AppState.getUserMode()) {
            infoLayout.setVisibility(View.VISIBLE);
        } else {
            infoLayout.setVisibility(View.GONE);
        }
        rotationText.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        return true;
    }

    /**
     * 头方位偏移差
     */
    public float bearingOffset = 0;
    /**
     * Compass angle from the last onAzimuthChanged, truncated to int; it is -1 before any reading,
     * and finish falls back to it when the location carries no positive direction.
     */
    public int lastAngle = -1;

    @Override
    public void onAzimuthChanged(float angle) {
        // In driving mode the call is dropped until bearingText exists; otherwise the angle is
        // recorded and the UI work is posted to the main thread because sensor callbacks can come
        // from elsewhere.
        if (3 == naviMode && bearingText == null) {
            return;
        }
        lastAngle = (int) angle;
        runOnUiThread(() -> updateBearingText(angle));
    }

    /**
     * 根据指南针角度和地图朝向更新方位显示，并按需播报。
     *
     * @param angle 指南针角度
     */
    @SuppressLint("SetTextI18n")
    private void updateBearingText(float angle) {
        // Before any camera change has finished, the raw compass angle is shown between two
        // decoded strings.
        if (0 == bearingOffset) {
            bearingText.setText(StringDecoder.decode("") + (int) angle + StringDecoder.decode(""));
        } else {
            // viewAngle is the heading relative to the map orientation, roughly in -360..360. For
            // example, angle 45 with offset 360 gives -315.
            int viewAngle = (int) (angle - bearingOffset);
            // 简单的角度转象限，粗略的指示方向，有误差。
            int roundAngle = Math.abs(viewAngle) / 10 * 10;
            String bearing;
            int shownAngle;
            // The sign and range of viewAngle choose the prefix. Beyond 180 in either direction,
            // shownAngle becomes 360 minus roundAngle to express it the short way: -315 gives
            // 360-310=50, and -200 gives 160. Exactly 0, or anything outside ±360, falls to the
            // final arm with an empty prefix.
            if (-90 <= viewAngle && viewAngle < 0) {
                bearing = StringDecoder.decode("") + roundAngle;
                shownAngle = roundAngle;
            } else if (-180 <= viewAngle && viewAngle < -90) {
                bearing = StringDecoder.decode("") + roundAngle;
                shownAngle = roundAngle;
            } else if (-270 <= viewAngle && viewAngle < -180) {
                shownAngle = 360 - roundAngle;
                bearing = StringDecoder.decode("") + shownAngle;
            } else if (-360 <= viewAngle && viewAngle < -270) {
                shownAngle = 360 - roundAngle;
                bearing = StringDecoder.decode("") + shownAngle;
            } else if (0 < viewAngle && viewAngle <= 90) {
                bearing = StringDecoder.decode("") + roundAngle;
                shownAngle = roundAngle;
            } else if (90 < viewAngle && viewAngle <= 180) {
                bearing = StringDecoder.decode("") + roundAngle;
                shownAngle = roundAngle;
            } else if (180 < viewAngle && viewAngle <= 270) {
                shownAngle = 360 - roundAngle;
                bearing = StringDecoder.decode("") + shownAngle;
            } else if (270 < viewAngle && viewAngle <= 360) {
                shownAngle = 360 - roundAngle;
                bearing = StringDecoder.decode("") + shownAngle;
            } else {
                shownAngle = roundAngle;
                bearing = "";
            }
            bearingText.setText(bearing + StringDecoder.decode(""));
            // When roundAngle is 10 or less, the text is replaced by one fixed decoded string
            // whatever the sign, so small deviations all read the same.
            if (10 >= roundAngle) {
                bearingText.setText(StringDecoder.decode(""));
            }
            // Speech requires user mode 3, an idle voicePanel, text that differs from
            // lastBearingText, and rotationText showing the particular decoded string that onClick
            // toggles on.
            if (AppState.getUserMode() == 3 && null != voicePanel && !voicePanel.isSpeaking() && !bearingText.getText().toString().equals(lastBearingText) &&
                    StringDecoder.decode("").equals(rotationText.getText().toString().trim())) {
                // 每 2 秒最多播报一次方位
                if (System.currentTimeMillis() - lastPlayBearingTextTime >= 2000) {
                    lastPlayBearingTextTime = System.currentTimeMillis();
                    lastBearingText = bearingText.getText().toString().trim();
                    // Deviations of 140 or more are spoken as one fixed phrase instead of the
                    // displayed text.
                    if (shownAngle >= 140) {
                        voicePanel.enqueueText(StringDecoder.decode(""));
                    } else {
                        // For one particular text the queue is stopped and cleared first, so it is
                        // spoken at once instead of waiting behind older items.
                        if (StringDecoder.decode("").equals(lastBearingText)) {
                            voicePanel.stopAndClear();
                        }
                        voicePanel.enqueueText(lastBearingText);
                    }
                }
                // A bearing spoken just above resets lastPlayBearingTextTime, so this block runs
                // only when 1000 to 1999 ms have passed since the last bearing announcement.
                if (System.currentTimeMillis() - lastPlayBearingTextTime >= 1000) {
                    String nextDirection = "";
                    // The raw angle is formatted with a decoded pattern and parsed back, so that
                    // pattern must produce a plain integer or parseInt throws.
                    int nextAngle = Integer.parseInt(String.format(StringDecoder.decode(""), angle));
                    // Eight compass sectors: each of 0/360, 90, 180 and 270 covers ±20 degrees
                    // inclusive, and the diagonal sectors fill the gaps exclusively. For example,
                    // 45 falls in the 20..70 sector. Values outside 0..360 leave nextDirection
                    // empty.
                    if ((nextAngle >= 340 && nextAngle <= 360) || (nextAngle >= 0 && nextAngle <= 20)) {
                        nextDirection = StringDecoder.decode("");
                    } else if (nextAngle > 20 && nextAngle < 70) {
                        nextDirection = StringDecoder.decode("");
                    } else if (nextAngle >= 70 && nextAngle <= 110) {
                        nextDirection = StringDecoder.decode("");
                    } else if (nextAngle > 110 && nextAngle < 160) {
                        nextDirection = StringDecoder.decode("");
                    } else if (nextAngle >= 160 && nextAngle <= 200) {
                        nextDirection = StringDecoder.decode("");
                    } else if (nextAngle > 200 && nextAngle < 250) {
                        nextDirection = StringDecoder.decode("");
                    } else if (nextAngle >= 250 && nextAngle <= 290) {
                        nextDirection = StringDecoder.decode("");
                    } else if (nextAngle > 290 && nextAngle < 340) {
                        nextDirection = StringDecoder.decode("");
                    }
                    // A sector is spoken only when it changes, so holding one heading produces one
                    // announcement.
                    if (!nextDirection.equals(lastDirectionText)) {
                        lastDirectionText = nextDirection;
                        voicePanel.enqueueText(StringDecoder.decode("") + nextDirection);
                    }
                }

            }
        }
    }

    /**
     * 启动前台导航服务，模拟导航时不启动
     */
    public final void startNaviService() {
        // Simulated guidance never starts the foreground service.
        if (simpleNavi) return;

        // The service receives the activity's own extras (mode, route, destination and so on) plus
        // one added key, or a fresh Bundle when the intent has no extras.
        Intent service = new Intent(this, ForegroundServices.class);
        Bundle bundle;
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        } else {
            bundle = new Bundle();
        }
        bundle.putString(StringDecoder.decode(""), StringDecoder.decode(""));
        service.putExtras(bundle);
        // Android 8 and later require startForegroundService for this kind of start, and the
        // service must then promote itself to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service);
        } else {
            startService(service);
        }
    }

    /**
     * 导航事件监听
     */
    public final NaviEventListener naviListener = new NaviEventListener(this) {
        @Override
        public void onDirectionUpdateBySensor(float currentDir) {
            super.onDirectionUpdateBySensor(currentDir);
            if (3 == AppState.getUserMode()) {
                if (currentDir < 0) {
                    TencentNaviActivity.this.onAzimuthChanged(currentDir + 360);
                } else {
                    TencentNaviActivity.this.onAzimuthChanged(currentDir);
                }
            }
        }

        @Override
        public void onPassedWayPoint(int i) {

        }

        @Override
        public void onArrivedDestination() {
            TencentNaviActivity.this.finish();
        }

        @Override
        public void onRecalculateFailure(CalcRouteResult calcRouteResult) {
            if (calcRouteResult != null) {
                ToastUtils.show(StringDecoder.decode("") +
                        calcRouteResult.getErrorMsg() + StringDecoder.decode("") +
                        calcRouteResult.getErrorCode());
            } else {
                ToastUtils.show(StringDecoder.decode(""));
            }
        }

        @Override
        public int onVoiceBroadcast(NaviTts naviTts) {
            return naviAdapter != null ? naviAdapter.getVoiceBroadState(naviTts) : 0;
        }
    };

    /**
     * Handed to every manager with setNaviAdapter and cleared again in onDestroy; it turns SDK
     * speech requests into voicePanel playback.
     */
    public TencentNaviAdapter naviAdapter = new TencentNaviAdapter() {

        @Override
        public int getVoiceBroadState(NaviTts tts) {
            boolean allow = false;
            if (isFinishing()) return 0;
            if (null != voicePanel && null != tts) {
                allow = true;
                if (1 == tts.getVoiceType()
                        && !StringUtils.isNullOrEmpty(tts.getAssetPath())) {            // asset 语音播放
                    voicePanel.playAssetSound(tts.getAssetPath());
                }
                if (!StringUtils.isNullOrEmpty(tts.getText())) {                                // TTS 播放
                    voicePanel.enqueueText(tts.getText());
                }
            }
            return allow ? 1 : 0;
        }

        @Override
        public ArrayList<String> getPickFollowedRoutes(ArrayList<RouteData> arrayList) {
            // Passes the candidate routes through to the SDK's default choice unchanged.
            return super.getPickFollowedRoutes(arrayList);
        }
    };

    @Override
    public void finish() {
        // Outside simulation, the application-level tracker also closes the BaseScreenL activity.
        if (!simpleNavi) {
            BMapApplication.getInstance().finishActivity(BaseScreenL.class);
        }

        // After a simulated run in user mode 3 with a destination and a voice panel, a cue about
        // where the destination lies is spoken before closing.
        if (3 == AppState.getUserMode() && simpleNavi && mPoi != null && voicePanel != null) {
            // If speech is still active and any of four particular texts is pending, the method
            // returns without super.finish, so the screen stays open for that call.
            if (voicePanel.peekLastText() != null && (voicePanel.getPendingTexts().contains(StringDecoder.decode(""))
                    || voicePanel.getPendingTexts().contains(StringDecoder.decode(""))
                    || voicePanel.getPendingTexts().contains(StringDecoder.decode(""))
                    || voicePanel.getPendingTexts().contains(StringDecoder.decode("")))) {
                return;
            }
            // 导航结束播报
            int distance = (int) AMapUtils.calculateLineDistance(AppState.getMyLocation().getLatLng(), mPoi.getLatLng());
            if (distance < 200) {
                int poiAngle = (int) GeoUtils.bearing(AppState.getMyLocation().getLatitude(), AppState.getMyLocation().getLongitude(),
                        mPoi.getLatitude(), mPoi.getLongitude());
                // 获取指南针朝向和地点的角度差
                int ca = (AppState.getMyLocation().getDirection() > 0 ? (int) AppState.getMyLocation().getDirection() : lastAngle) - poiAngle;
                // An absolute difference under 30 or over 330 gets one fixed phrase. Within
                // 30..330, only the bands 60–120, 150–210 and 240–300 speak, and the gaps between
                // them say nothing; the earlier example of 90 falls in the first band.
                if (Math.abs(ca) >= 30 && Math.abs(ca) <= 330) {
                    if (Math.abs(ca) > 60 && Math.abs(ca) < 120) {
                        voicePanel.enqueueText(StringDecoder.decode(""));
                    } else if (Math.abs(ca) > 150 && Math.abs(ca) < 210) {
                        voicePanel.enqueueText(StringDecoder.decode(""));
                    } else if (Math.abs(ca) > 240 && Math.abs(ca) < 300) {
                        voicePanel.enqueueText(StringDecoder.decode(""));
                    }
                } else {
                    voicePanel.enqueueText(StringDecoder.decode(""));
                }
            }
        }
        super.finish();
    }

    @Override
    public void onClick(View view) {
        // When voicePanel exists, the last spoken text is replayed; when it is null, control falls
        // through to the rotation check, which does not match this id.
        if (view.getId() == R.id.btn_replay) {
            if (voicePanel != null) {
                voicePanel.replayLastText();
                return;
            }
        }
        if (view.getId() == R.id.text_play_rotation) {
            // Tapping flips rotationText between two decoded labels and saves the matching flag
            // through saveWeather. updateBearingText reads the label to decide whether to speak.
            if (StringDecoder.decode("").equals(rotationText.getText().toString().trim())) {
                rotationText.setText(StringDecoder.decode(""));
                SettingsStore.getInstance().saveWeather(false);
            } else {
                rotationText.setText(StringDecoder.decode(""));
                SettingsStore.getInstance().saveWeather(true);
            }
        }
    }

	@Override
	public void onReliabilityChanged(boolean recover) {
	}

	@Override
    public void onLocationUpdated(boolean reload) {
    }

    @Override
    public void onPoiLocationUpdated(MyPoiModel myPoiModel) {
        // Non-null locations are forwarded to the base class's onLocationUpdate.
        if (myPoiModel != null) {
            onLocationUpdate(myPoiModel);
        }
    }

    /**
     * 播报剩余距离
     */
    @Override
    public void announceDistance(int interval) {
        // Nothing is said before the first data update or without a voice panel. A remaining
        // distance under 500, or an interval under 500, speaks the raw number between decoded
        // strings; otherwise DistanceFormatter's text is used. For example, 1200 remaining with an
        // interval of 1000 uses the formatter.
        if (leftDistance > 0 && voicePanel != null) {
            boolean played = false;
            if (leftDistance < 500) {
                voicePanel.enqueueText(StringDecoder.decode("") + leftDistance + StringDecoder.decode(""));
                played = true;
            } else if (interval < 500) {
                voicePanel.enqueueText(StringDecoder.decode("") + leftDistance + StringDecoder.decode(""));
                played = true;
            }
            if (!played) {
                voicePanel.enqueueText(StringDecoder.decode("") + DistanceFormatter.format(leftDistance));
            }
        }
    }

    /**
     * saveMirror stores true only for 2D north-up and false for null or any other mode. The walk
     * and ride handlers below do the same.
     */
    public static void applyNavModeCar(NaviMode naviMode) {
        if (naviMode != null && naviMode == NaviMode.MODE_2DMAP_TOWARDS_NORTH) {
            SettingsStore.getInstance().saveMirror(true);
        } else {
            SettingsStore.getInstance().saveMirror(false);
        }
    }

    public static void applyNavModeWalk(NaviMode naviMode) {
        if (naviMode != null && naviMode == NaviMode.MODE_2DMAP_TOWARDS_NORTH) {
            SettingsStore.getInstance().saveMirror(true);
        } else {
            SettingsStore.getInstance().saveMirror(false);
        }
    }

    public static void applyNavModeRide(NaviMode naviMode) {
        if (naviMode != null && naviMode == NaviMode.MODE_2DMAP_TOWARDS_NORTH) {
            SettingsStore.getInstance().saveMirror(true);
        } else {
            SettingsStore.getInstance().saveMirror(false);
        }
    }

    /**
     * Normal and concise modes store 2 and 1 with saveVolume and create voicePanel if it is
     * missing. Silent mode drops the voicePanel reference, after which getVoiceBroadState returns
     * 0 and announceDistance stays quiet.
     */
    private void applyTtsMode(NavTtsMode tencentMode) {
        if (tencentMode == NavTtsMode.MODE_TTS_NORMAL) {
            SettingsStore.getInstance().saveVolume(2);
            if (voicePanel == null) {
                initVoicePanel();
            }
        } else if (tencentMode == NavTtsMode.MODE_TTS_CONCISE) {
            SettingsStore.getInstance().saveVolume(1);
            if (voicePanel == null) {
                initVoicePanel();
            }
        } else if (tencentMode == NavTtsMode.MODE_TTS_SILENT) {
            SettingsStore.getInstance().saveIndexNotOne(0);
            if (voicePanel != null) {
                voicePanel = null;
            }
        }
    }

    public final void applyNaviView(NaviView naviView, boolean abandon) {
    }

    @Override
    public void onFollowRouteClick(Route route) {
        if (naviMode == 3) {
            if (carManager != null) {
                carManager.changeRouteByRouteId(route.getRouteId());
            }
        }
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        // Positive button of the exit dialog; closing goes through the overridden finish.
        finish();
    }

    public static void onExitCancelled(DialogInterface dialog, int which) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed to show an exit confirmation. Other keys go to the navi view that
        // exists, since only one of the three is ever built.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showConfirmDialog(StringDecoder.decode(""),
                    this::onExitConfirmed, TencentNaviActivity::onExitCancelled);
            return true;
        } else {
            if (walkView != null) {
                return walkView.onKeyDown(keyCode, event);
            }
            if (rideView != null) {
                return rideView.onKeyDown(keyCode, event);
            }
            if (carView != null) {
                return carView.onKeyDown(keyCode, event);
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        // Each lifecycle method calls super first and then forwards the same event to whichever
        // navi view was built, because the embedded map needs these calls.
        super.onPause();
        if (walkView != null) {
            walkView.onPause();
        }
        if (rideView != null) {
            rideView.onPause();
        }
        if (carView != null) {
            carView.onPause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (walkView != null) {
            walkView.onRestart();
        }
        if (rideView != null) {
            rideView.onRestart();
        }
        if (carView != null) {
            carView.onRestart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (walkView != null) {
            walkView.onResume();
        }
        if (rideView != null) {
            rideView.onResume();
        }
        if (carView != null) {
            carView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (walkView != null) {
            walkView.onStart();
        }
        if (rideView != null) {
            rideView.onStart();
        }
        if (carView != null) {
            carView.onStart();
        }
        // Returning to the foreground removes the floating window when overlays are allowed.
        if (SettingsStore.getInstance().canDrawOverlays(this)) {
            NaviFloatWindow.getInstance(this).removeView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (walkView != null) {
            walkView.onStop();
        }
        if (rideView != null) {
            rideView.onStop();
        }
        if (carView != null) {
            carView.onStop();
        }
        // Leaving the foreground shows the floating window when overlays are allowed and fills it
        // with the last data and lane image, so it does not start empty.
        if (SettingsStore.getInstance().canDrawOverlays(this)) {
            NaviFloatWindow.getInstance(this).showIfPermitted();
            // 开始设置数据
            if (tencentNaviData != null) {
                NaviFloatWindow.getInstance(this).updateTencentInfo(tencentNaviData);
            }
            if (tencentLaneBitmap != null) {
                NaviFloatWindow.getInstance(this).updateTencentLane(tencentLaneBitmap);
            }
            // 点击按钮事件监听
            NaviFloatWindow.getInstance(this).setOnFloatWindowClickListener(() -> {
                // Tapping the floating window opens BaseScreenP.
                openSettingsActivity();
            });
        }
    }

    private void openSettingsActivity() {
        Intent intent = new Intent();
        intent.setClass(this, BaseScreenP.class);
        // The activity is started in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Views are destroyed first. Each manager then stops whichever kind of guidance it is
        // still running, clears the adapter, removes views and naviListener, and is set to null;
        // the managers come from RoutePlanFragment's static getters, so this detachment stops
        // their callbacks from reaching this activity.
        if (walkView != null) {
            walkView.onDestroy();
        }
        if (rideView != null) {
            rideView.onDestroy();
        }
        if (carView != null) {
            carView.onDestroy();
        }
        if (walkManager != null) {
            if (walkManager.isNavigating()) {
                if (simpleNavi) {
                    walkManager.stopSimulateNavi();
                } else {
                    walkManager.stopNavi();
                }
            }
            walkManager.setNaviAdapter(null);
            walkManager.removeAllNaviViews();
            walkManager.removeTencentNaviListener(naviListener);
            walkManager = null;
        }
        if (rideManager != null) {
            if (rideManager.isNavigating()) {
                if (simpleNavi) {
                    rideManager.stopSimulateNavi();
                } else {
                    rideManager.stopNavi();
                }
            }
            rideManager.setNaviAdapter(null);
            rideManager.removeAllNaviViews();
            rideManager.removeTencentNaviListener(naviListener);
            rideManager = null;
        }
        if (carManager != null) {
            if (carManager.isNavigating()) {
                if (simpleNavi) {
                    carManager.stopSimulateNavi();
                } else {
                    carManager.stopNavi();
                }
            }
            carManager.setNaviAdapter(null);
            carManager.removeAllNaviViews();
            carManager.removeTencentNaviCallback(naviListener);
            carManager = null;
        }
        // Stops the foreground service that startNaviService started, releases the floating window
        // and clears voicePanel's text listener before the notification is cancelled.
        stopService(new Intent(this, ForegroundServices.class));
        NaviFloatWindow.getInstance(this).release();
        if (voicePanel != null) {
            voicePanel.clearTextListener();
        }
        // 结束通知栏服务。
        NotificationHelper.getInstance(this).cancel(2000);
        // super.onDestroy runs only after all guidance and listeners have been torn down.
        super.onDestroy();
    }

}
