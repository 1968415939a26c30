/*
 * Drives an accessibility-focused main screen that tracks the device's position and heading and
 * speaks addresses, directions and nearby places. initData restores the switches from
 * SettingsStore, checks the map SDKs and requests permissions; a grant calls setupLocation, which
 * starts one of three location sources chosen by AppState.getLocationMode(). Each fix arrives in
 * onLocationUpdate, which may call searchNearby; results come back through onPoiResult and are
 * voiced by speakPois, using the last heading that onOrientationChanged stored. Lifecycle
 * callbacks pause, resume and tear down the location clients, and a foreground service is started
 * or stopped to match whateverSwitch.
 */
package app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.speech.NaviVoicePlayer;

import com.amap.api.maps.AMapUtils;
import com.amap.api.services.core.SuggestionCity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import app.util.AppUtils;
import app.util.BoundedQueue;
import app.util.DialogUtils;
import app.util.GeoUtils;
import app.util.ImmersionBarUtils;
import app.util.MapSdkInit;
import app.util.NavHelper;
import app.util.PermissionUtils;
import app.util.StringUtils;
import app.literals.AppState;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.services.ForegroundBlindServices;
import me.taldano.bmap.ui.BaseScreenC;
import me.taldano.bmap.ui.BaseScreenE;
import me.taldano.bmap.ui.PoiPickActivity;
import me.taldano.bmap.ui.QuestionScreen1;
import me.taldano.bmap.ui.QuestionScreen12;
import me.taldano.bmap.ui.QuestionScreen3;
import me.taldano.bmap.ui.QuestionScreen4;

import app.track2.BaseFragment2;

import app.sync.AppStorage;
import app.sync.PoiSearcher2;
import app.sync.SettingsStore;

import app.navigation.LocationHelper;
import app.navigation.PoiSearchCallback;

import app.format.DistanceFormatter;

/**
 * Acts as its own click, location and orientation listener, so every button, switch and sensor
 * callback below runs on this fragment and shares its fields.
 */
public class MainBlindFragment extends BaseFragment2 implements View.OnClickListener, LocationHelper.OnLocationChangedListener, LocationHelper.OnOrientationChangedListener {
    public Button rotationButton; //方向
    public Button changeMapButton; //切换地图
    public Button locationIntervalButton; //定位间隔
    public SwitchCompat playRotationSwitch; //自动播放方向
    public SwitchCompat playLocationSwitch; //自动播放地址
    public TextView addressText; //地址名称
    public SwitchCompat whateverSwitch; //播报周边
    public SwitchCompat forceSwitch; //强制更新

    /**
     * Set only when the location mode is 0 (system provider); it stays null in the Baidu and AMap
     * modes.
     */
    public LocationManager locationManager;
    public LocationHelper locationHelper;
    /**
     * Created in setupLocation when the location mode is 2; it is the second choice in
     * setLocationInterval.
     */
    public com.amap.api.location.AMapLocationClient amapClient;
    /**
     * Created in setupLocation when the location mode is 1; setLocationInterval tries it before
     * the other sources.
     */
    public com.baidu.location.LocationClient baiduClient;

    /**
     * Replaced whenever the map type changes, so its search type matches AppState.getMapType().
     */
    public PoiSearcher2 poiSearcher;
    /**
     * Starts at construction time, so no heading is spoken until at least 1000 ms after the
     * fragment is created.
     */
    public long lastSpeakTime = System.currentTimeMillis();
    /**
     * True until the first non-null fix reaches onLocationUpdate; onResume also checks it before
     * rebinding the system manager.
     */
    public boolean firstLocation = true;
    /**
     * Previous fix, compared with the next one to decide whether to search again; it is set to
     * null on a map type change so that the next fix always searches.
     */
    public MyPoiModel lastPoi;
    /**
     * Whole degrees from the most recent orientation reading, in the 0 to 360 range the sensor
     * gives, not the signed value shown on rotationButton.
     */
    public int heading = 0;
    /**
     * Compass label last spoken; a new label is spoken only when it differs from this one.
     */
    public String lastDirection;
    /**
     * Created with capacity 10; describePoi uses it to skip a place whose name and distance text
     * was spoken recently, and the whatever switch clears it.
     */
    public BoundedQueue<String> recentAddresses = new BoundedQueue<>(10);
    /**
     * Guards searchNearby against overlapping searches; onPoiResult and onNoData reset it.
     */
    public boolean searching = false;

    public NaviVoicePlayer speaker;

    /**
     * Looks up the views and sends every click to onClick, which tells them apart by view id.
     */
    @Override
    public void onViewCreated(View rootView) {
        ImmersionBarUtils.applyNavigationBar(getHostContext(), Color.BLACK, false);

        rotationButton = findView(rootView, R.id.text_rotation);
        playRotationSwitch = findView(rootView, R.id.text_play_rotation);
        playLocationSwitch = findView(rootView, R.id.text_play_location);
        addressText = findView(rootView, R.id.text_address);
        changeMapButton = findView(rootView, R.id.text_change_map);
        whateverSwitch = findView(rootView, R.id.text_whatever);
        locationIntervalButton = findView(rootView, R.id.text_loaction_interval);
        forceSwitch = findView(rootView, R.id.check_force);

        rotationButton.setOnClickListener(this);
        changeMapButton.setOnClickListener(this);

        //按钮播放
        playLocationSwitch.setOnClickListener(this);
        playRotationSwitch.setOnClickListener(this);
        whateverSwitch.setOnClickListener(this);
        locationIntervalButton.setOnClickListener(this);

        forceSwitch.setOnClickListener(this);
        findView(rootView,R.id.text_add).setOnClickListener(this);

        findView(rootView,R.id.text_fav).setOnClickListener(this);
        findView(rootView,R.id.text_search).setOnClickListener(this);
        findView(rootView,R.id.text_nearby).setOnClickListener(this);
        findView(rootView,R.id.text_route).setOnClickListener(this);
        findView(rootView,R.id.text_voice).setOnClickListener(this);
        findView(rootView,R.id.text_tools).setOnClickListener(this);
        findView(rootView,R.id.text_bus).setOnClickListener(this);
        findView(rootView,R.id.text_setting).setOnClickListener(this);
        findView(rootView,R.id.text_address).setOnClickListener(this);
        findView(rootView,R.id.text_user).setOnClickListener(this);
        findView(rootView,R.id.text_whatever_setting).setOnClickListener(this);
        findView(rootView,R.id.text_stop_tts).setOnClickListener(this);
    }

    /**
     * Sets up the searcher, ends all running app services and then restores the switches from
     * SettingsStore before the SDK checks and the permission request.
     */
    @Override
    public void initData() {
        ImmersionBarUtils.applyStatusBar(getHostContext(), Color.BLACK, false);
        poiSearcher = new PoiSearcher2(getHostContext(), AppState.getMapType());

        SettingsStore settings = SettingsStore.getInstance();

        refreshMapState();
        // Running services are stopped here; the blind service is started again just below when
        // the restricted setting is on.
        BMapApplication.getInstance().stopAllServices(false);

        // The decoded prefix and suffix wrap the stored radius value, which setupLocation also
        // uses as the update interval in seconds.
        locationIntervalButton.setText(StringDecoder.decode("") + settings.getRadius() + StringDecoder.decode(""));
        forceSwitch.setChecked(settings.isMuted());
        playRotationSwitch.setChecked(settings.isHomeOn());
        playLocationSwitch.setChecked(settings.isTilt());
        whateverSwitch.setChecked(settings.isRestricted());

        // The placeholder text chosen here is compared again in onClick and onLocationUpdate, so
        // those literals must stay in step.
        if (settings.isTilt()) {
            addressText.setText(StringDecoder.decode(""));
        } else {
            addressText.setText(StringDecoder.decode(""));
        }

        if (settings.isRestricted()) {
            ensureBlindService();
        }

        // Both SDKs must initialise before permissions are requested; if either fails, a message
        // is shown and setupLocation never runs, so no location source is started.
        if (SettingsStore.getInstance().isTerrain()) {
            if (!MapSdkInit.initMapsSdk()) {
                onMessage(StringDecoder.decode(""));
                return;
            }

            if (!MapSdkInit.initBaiduSdk()) {
                onMessage(StringDecoder.decode(""));
                return;
            }

            requestPermissions();
        } else {
            onMessage(StringDecoder.decode(""));
        }
    }

    /**
     * Asks for two permissions through XXPermissions; only a grant leads to setupLocation, which
     * creates the location source.
     */
    public void requestPermissions() {
        XXPermissions.with(this)
                .permission(StringDecoder.decode(""), StringDecoder.decode(""))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A grant with an empty list is ignored; any non-empty grant starts
                        // location even when not every permission was given.
                        if (permissions == null || permissions.isEmpty()) {
                            return;
                        }
                        setupLocation();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // The dialog appears only for a permanent denial, and only while
                        // AppStorage.isAutoPlayEnabled() returns false.
                        if (never) {
                            if (!AppStorage.getInstance().isAutoPlayEnabled()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getHostContext());
                                builder.setMessage(StringDecoder.decode(""));
                                builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> openPermissionSettings(permissions, dialog, which));
                                builder.setNegativeButton(StringDecoder.decode(""), null);
                                // The neutral button calls disablePermissionPrompt, which writes
                                // setSoundMuted(true) into AppStorage.
                                builder.setNeutralButton(StringDecoder.decode(""), (dialog, which) -> disablePermissionPrompt(dialog, which));

                                DialogUtils.showDialogSafely(builder.create());
                            }
                        }
                    }

                    // Tries the XXPermissions settings page first; if that throws, it opens the
                    // app's package settings, and if that also throws, it only shows a message.
                    private void openPermissionSettings(List<String> permissions, DialogInterface dialog, int which) {
                        try {
                            XXPermissions.startPermissionActivity(MainBlindFragment.this, permissions);
                        } catch (Throwable e) {
                            try {
                                AppUtils.openPackageSettings(getHostContext(), StringDecoder.decode(""));
                            } catch (Throwable ex) {
                                onMessage(StringDecoder.decode(""));
                            }
                        }
                    }

                    private void disablePermissionPrompt(DialogInterface dialog, int which) {
                        AppStorage.getInstance().setSoundMuted(true);
                    }
                });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_blind, container, false);
    }

    @Override
    public void onLocationAvailable(boolean enabled) {

    }

    @Override
    public void onDataCleared() {

    }

    /**
     * Going back is possible only when this fragment is not the top level.
     */
    @Override
    public boolean canGoBack() {
        return !isTopLevel();
    }

    /**
     * At the top level, the stack pops to index 0 and the event counts as consumed; otherwise the
     * result of backFallback is returned.
     */
    @Override
    public boolean onBackPressed() {
        if (isTopLevel()) {
            popTo(0, null, null, null, true);
        } else {
            return backFallback();
        }
        return true;
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public void onLocationPermission(boolean enabled) {

    }


    /**
     * The list items come from R.array.type_map, and the index the user taps becomes the new map
     * type in applyMapType.
     */
    @Override
    public void showMapTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostContext());
        String title = StringDecoder.decode("");
        builder.setTitle(title);

        builder.setItems(R.array.type_map, (dialog, which) -> applyMapType(dialog, which));

        AlertDialog dialog = builder.create();

        DialogUtils.showDialogSafely(dialog);
    }

    /**
     * Does nothing when the chosen index equals the current map type, so picking the same item
     * keeps the current searcher and lastPoi.
     */
    private void applyMapType(DialogInterface dialog, int which) {
        //地图切换
        if (which != AppState.getMapType()) {
            AppState.setMapType(which);

            // City, district and street are cleared so values resolved under the previous map type
            // are not kept on the current place.
            if (AppState.getCurrentPoi() != null) {
                AppState.getCurrentPoi().setMapType(AppState.getMapType());
                AppState.getCurrentPoi().setCity(null);
                AppState.getCurrentPoi().setDistrict(null);
                AppState.getCurrentPoi().setStreet(null);
            }

            onMapTypeChanged(AppState.getMapType());
        }
    }

    //切换地图
    @Override
    public void onMapTypeChanged(int level) {
        // Creates a location helper only if none exists; it attaches the listeners here but does
        // not start it, because onResume or setupLocation do that.
        super.onMapTypeChanged(level);

        if (locationHelper == null) {
            locationHelper = new LocationHelper(getHostContext());
            locationHelper.setOnMyLocationChangedListener(this);
            locationHelper.setOnMyOrientationChangedListener(this);
        }

        // Only types 0, 1 and 2 have a label; any other value leaves the button text as it was.
        if (AppState.getMapType() == 0) {
            changeMapButton.setText(StringDecoder.decode(""));
        } else if (AppState.getMapType() == 1) {
            changeMapButton.setText(StringDecoder.decode(""));
        } else if (AppState.getMapType() == 2) {
            changeMapButton.setText(StringDecoder.decode(""));
        }

        // Clearing lastPoi makes the next fix search at once, whatever the distance moved.
        lastPoi = null;
        poiSearcher = new PoiSearcher2(getHostContext(), AppState.getMapType());

        // Stores the new map type so it is kept for later sessions.
        SettingsStore.getInstance().saveOptionalLevel(AppState.getMapType());
    }


    @Override
    public void onClick(View v) {
        // One bundle serves every case; each page-opening case puts its own key and value into it
        // before use.
        Bundle param = new Bundle();

        switch (v.getId()) {
            case R.id.text_rotation: //目前面向的方向
                openPage(QuestionScreen3.class);
                break;
            case R.id.text_play_rotation: //是否语音播放方向
                SettingsStore.getInstance().saveWeather(playRotationSwitch.isChecked());
                break;
            case R.id.text_play_location:
                SettingsStore.getInstance().saveRemember(playLocationSwitch.isChecked());
                // With the isTilt setting on, tapping shows the address placeholder if the label
                // still shows the other placeholder, and otherwise speaks the current address
                // text.
                if (SettingsStore.getInstance().isTilt()) {
                    if (StringDecoder.decode("").equals(addressText.getText().toString())) {
                        addressText.setText(StringDecoder.decode(""));
                    } else {
                        speaker.enqueueText(addressText.getText().toString());
                    }
                } else {
                    if (StringDecoder.decode("").equals(addressText.getText().toString())) {
                        addressText.setText(StringDecoder.decode(""));
                    }
                }
                break;
            case R.id.text_change_map:
                showMapTypeDialog();
                break;
            case R.id.text_whatever: //播报周边
                SettingsStore.getInstance().saveBackground(whateverSwitch.isChecked());
                // Both branches clear recentAddresses, so places heard before the toggle can be
                // spoken again; switching on starts the foreground service and switching off stops
                // it.
                if (whateverSwitch.isChecked()) {
                    if (recentAddresses != null)recentAddresses.clear();
                    ensureBlindService();
                } else {
                    if (recentAddresses != null) recentAddresses.clear();
                    getHostContext().stopService(new Intent(getHostContext(), ForegroundBlindServices.class));
                }
                break;
            case R.id.text_loaction_interval: //定位刷新间隔
                showIntervalDialog();
                break;
            case R.id.check_force:
                SettingsStore.getInstance().saveDarkMap(forceSwitch.isChecked());
                break;
            case R.id.text_add: //收藏当前位置
                addFavorite(AppState.getCurrentPoi());
                break;
            case R.id.text_fav: //地址收藏
                param.putString(StringDecoder.decode(""), StringDecoder.decode(""));
                startPageWithArgs(QuestionScreen1.class, param);
                break;
            case R.id.text_search: //POI搜索
                param.putString(StringDecoder.decode(""), StringDecoder.decode(""));
                Intent pickIntent = new Intent(getHostContext(), PoiPickActivity.class);
                pickIntent.putExtras(param);
                // Opens the place picker as a separate activity with request code 1000 instead of
                // an in-app page.
                startActivityForResult(pickIntent, 1000);
                break;
            case R.id.text_nearby: //附近
                // The integer passed to QuestionScreen12 selects which page it shows: 25 here, 7
                // for tools and 30 for voice settings.
                param.putInt(StringDecoder.decode(""), 25);
                startPageWithArgs(QuestionScreen12.class, param);
                break;
            case R.id.text_route:
                // Opens routing from the current place with no destination given.
                NavHelper.openRoute(getHostContext(), AppState.getCurrentPoi(), null);
                break;
            case R.id.text_setting: //设置
                openPage(QuestionScreen4.class);
                break;
            case R.id.text_user: //用户登录
                // A logged-in user gets BaseScreenE and anyone else gets BaseScreenC.
                if (AppState.getCurrentUser() != null) {
                    openPage(BaseScreenE.class);
                } else {
                    openPage(BaseScreenC.class);
                }
                break;
            case R.id.text_tools: //地图工具
                param.putInt(StringDecoder.decode(""), 7);
                startPageWithArgs(QuestionScreen12.class, param);
                break;
            case R.id.text_bus: //打开公交
                NavHelper.openUri(getHostContext(), StringDecoder.decode(""));
                break;
            case R.id.text_stop_tts:
                // The queue is cleared before stopping, so no queued text starts playing after the
                // current speech stops.
                speaker.clearQueue();
                speaker.stopAndClear();
                break;
            case R.id.text_voice:
                startVoice();
                break;
            case R.id.text_whatever_setting: //语音播放设置
                param.putInt(StringDecoder.decode(""), 30);
                startPageWithArgs(QuestionScreen12.class, param);
                break;
        }
    }

    @Override
    public void onFavoriteSelected(FavoriteModel favorite) {

    }

    @Override
    public void onPoiItemClick(MyPoiModel item, int position) {

    }

    /**
     * Long-pressing a place asks for confirmation and then routes from the current place to that
     * item; the negative button only closes the dialog.
     */
    @Override
    public void onPoiLongClick(MyPoiModel item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostContext());
        builder.setMessage(item.getName());
        builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> routeTo(item, dialog, which));
        builder.setNegativeButton(StringDecoder.decode(""), (dialog, which) -> onCancelDialog(dialog, which));
        DialogUtils.showDialogSafely(builder.create());
    }

    private void routeTo(MyPoiModel item, DialogInterface dialog, int which) {
        NavHelper.openRoute(getHostContext(), AppState.getCurrentPoi(), item);
    }

    public static void onCancelDialog(DialogInterface dialog, int which) {

    }

    @Override
    public void onSuggestionCities(List<SuggestionCity> list) {

    }

    /**
     * Stops the foreground service and each location source that exists, and releases the searcher
     * before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        getHostContext().stopService(new Intent(getHostContext(), ForegroundBlindServices.class));

        if (amapClient != null) {
            amapClient.stopLocation();
            amapClient.onDestroy();
        }
        if (baiduClient != null) {
            baiduClient.stop();
        }
        if (locationHelper != null) {
            locationHelper.stop();
        }
        // The helper is unregistered from the system manager only when both exist, which happens
        // in location mode 0.
        if (locationManager != null && locationHelper != null) {
            locationManager.removeUpdates(locationHelper);
        }
        if (poiSearcher != null) {
            poiSearcher.release();
        }

        super.onDestroyView();
    }

    /**
     * Resets the search guard when a nearby search returns nothing, so the next fix can search
     * again.
     */
    @Override
    public void onNoData(String message) {
        super.onNoData(message);
        searching = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // When the restricted setting is on, location keeps running while paused so announcements
        // can continue; otherwise the helper and all clients stop.
        if (locationHelper != null && !SettingsStore.getInstance().isRestricted()) {
            locationHelper.stop();
            if (locationManager != null) {
                locationManager.removeUpdates(locationHelper); //移除监听
            }

            if (baiduClient != null && baiduClient.isStarted()) {
                baiduClient.stop();
            }
            if (amapClient != null) {
                amapClient.stopLocation();
            }
        }
    }

    /**
     * The speaker is prepared before location restarts, so a fix arriving right after resume can
     * already be spoken.
     */
    @Override
    public void onResume() {
        super.onResume();

        initSpeaker();

        if (locationHelper != null) {
            locationHelper.start();
        }

        // The system manager is rebound only after the first fix and only in mode 0; before the
        // first fix, setupLocation and onLocationUpdate handle the binding.
        if (locationManager != null && locationHelper != null && !firstLocation && AppState.getLocationMode() == 0) {
            locationManager = locationHelper.getManager();
            locationHelper.bindManager(locationManager);
        }
        if (baiduClient != null) {
            baiduClient.start();
        }
        if (amapClient != null) {
            amapClient.startLocation();
        }
    }

    /**
     * The list comes from R.array.type_location_interval; the tapped entry's digits become the new
     * interval in seconds.
     */
    public final void showIntervalDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostContext());
        String title = StringDecoder.decode("");
        builder.setTitle(title);

        builder.setItems(R.array.type_location_interval, (dialog, which) -> applyLocationInterval(dialog, which));

        AlertDialog dialog = builder.create();

        DialogUtils.showDialogSafely(dialog);
    }

    private void applyLocationInterval(DialogInterface dialog, int which) {
        // For example, an entry containing the digits 5 gives setLocationInterval(5), so updates
        // come every 5000 ms, and the full entry text goes on the button.
        String val = getHostContext().getResources().getStringArray(R.array.type_location_interval)[which];
        setLocationInterval(Integer.parseInt(StringUtils.extractDigits(val)));
        locationIntervalButton.setText(StringDecoder.decode("") + val);
        onMessage(StringDecoder.decode("") + val + StringDecoder.decode(""));
    }

    //设置定位刷新间隔（秒）
    public final void setLocationInterval(int val) {
        // Changes only the first source that exists, in the order Baidu, then AMap, then the
        // system provider in mode 0, and then saves the seconds value through saveBrightness.
        if (baiduClient != null) {
            com.baidu.location.LocationClientOption locationOption = baiduClient.getLocOption();
            // Seconds become milliseconds, and restart applies the new scan span.
            locationOption.setScanSpan(val * 1000);
            baiduClient.setLocOption(locationOption);
            baiduClient.restart();
        } else if (amapClient != null) {
            // A fresh AMap option is built with the same settings setupLocation uses, because only
            // the interval changes.
            com.amap.api.location.AMapLocationClientOption mLocationOption = new com.amap.api.location.AMapLocationClientOption();
            mLocationOption.setLocationMode(com.amap.api.location.AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(val * 1000L);
            mLocationOption.setSensorEnable(true);
            mLocationOption.setWifiScan(false);
            mLocationOption.setNeedAddress(false);
            mLocationOption.setKillProcess(true);
            amapClient.setLocationOption(mLocationOption);
            amapClient.startLocation();
        } else if (locationHelper != null && AppState.getLocationMode() == 0) {
            // In mode 0, the returned manager replaces the stored one so later cleanup unregisters
            // the right instance.
            locationManager = locationHelper.requestSystemLocation(val * 1000);
        }
        SettingsStore.getInstance().saveBrightness(val);
    }


    //初始化语音
    public final void initSpeaker() {
        // The first call takes the shared player; later calls switch it to the engine named by
        // SettingsStore.getMapLayer(). Each call then initialises the engine.
        if (speaker == null) {
            speaker = NaviVoicePlayer.getInstance();
        } else {
            speaker.selectEngine(SettingsStore.getInstance().getMapLayer());
        }
        speaker.initEngine();
    }

    public final void setupLocation() {
        // Replaces any helper made by onMapTypeChanged; re-enabling a provider requests system
        // updates again, but only in mode 0, at the stored interval times 1000 ms.
        locationHelper = new LocationHelper(getHostContext()) {
            @Override
            public void onProviderEnabled(@NonNull String s) {
                if (locationHelper!= null) {
                    if (AppState.getLocationMode() == 0) {
                        locationManager = locationHelper.requestSystemLocation(SettingsStore.getInstance().getRadius()* 1000);
                    }
                }


            }

            @Override
            public void onProviderDisabled(@NonNull String s) {
            }
        };
        locationHelper.setOnMyLocationChangedListener(this);
        locationHelper.setOnMyOrientationChangedListener(this);

        //重置地图按钮
        if (AppState.getMapType() == 1) {
            changeMapButton.setText(StringDecoder.decode(""));
        } else if (AppState.getMapType() == 0) {
            changeMapButton.setText(StringDecoder.decode(""));
        } else if (AppState.getMapType() == 2) {
            changeMapButton.setText(StringDecoder.decode(""));
        }

        // Mode 1 uses the Baidu client, mode 2 uses the AMap client, and any other mode uses the
        // system location manager through the helper.
        if (1 == AppState.getLocationMode()) {
            com.baidu.location.LocationClientOption clientOption = new com.baidu.location.LocationClientOption();
            clientOption.setLocationMode(com.baidu.location.LocationClientOption.LocationMode.Hight_Accuracy);
            clientOption.setCoorType(StringDecoder.decode(""));
            clientOption.setOpenGps(true);
            // The stored value is treated as seconds; for example, 3 gives a scan span of 3000 ms.
            clientOption.setScanSpan(SettingsStore.getInstance().getRadius() * 1000);
            clientOption.setIsNeedAltitude(true);
            clientOption.setIsNeedAddress(false);
            baiduClient = locationHelper.createBaiduClient(clientOption);
            if (baiduClient != null) {
                baiduClient.start();
            }
        } else if (2 == AppState.getLocationMode()) {
            com.amap.api.location.AMapLocationClientOption clientOption = new com.amap.api.location.AMapLocationClientOption();
            clientOption.setLocationMode(com.amap.api.location.AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            clientOption.setInterval(SettingsStore.getInstance().getRadius() * 1000L);
            clientOption.setSensorEnable(true);
            clientOption.setWifiScan(false);
            clientOption.setNeedAddress(false);
            clientOption.setKillProcess(true);
            amapClient = locationHelper.createAmapClient(clientOption);
            if (amapClient != null) {
                amapClient.startLocation();
            }
        } else {
            //使用原生接口
            locationManager = locationHelper.createSystemManager();

            // A missing manager or a disabled provider reports location as unavailable;
            // onLocationAvailable does nothing here.
            if (locationManager == null || !locationManager.isProviderEnabled(StringDecoder.decode(""))) {
                onLocationAvailable(false);
            }
        }

        //有保存的POI地点
        if (AppState.getCurrentPoi() != null &&
                (Math.abs(AppState.latitude - AppState.getCurrentPoi().getLatitude()) > 0.001
                        || Math.abs(AppState.longitude - AppState.getCurrentPoi().getLongitude()) > 0.001)
                && !StringUtils.isNullOrEmpty(AppState.getCurrentPoi().getAddress())) {
            // A saved place's address is shown only if it lies more than 0.001 degrees from
            // AppState's latitude or longitude and has a non-empty address.
            if (addressText != null) {
                addressText.setText(AppState.getCurrentPoi().getAddress());
            }
        }
    }

    /**
     * Starts the foreground service through PermissionUtils.runWithPermission rather than starting
     * it directly.
     */
    public final void ensureBlindService() {
        PermissionUtils.runWithPermission(getHostContext(), this::startBlindService);
    }

    /**
     * Shows the address of each fix and decides whether to run a nearby search; the first fix also
     * starts periodic system updates in mode 0.
     */
    @Override
    public void onLocationUpdate(MyPoiModel poi) {
        if (poi == null) {
            return;
        }

        if (!StringUtils.isNullOrEmpty(poi.getAddress())) {
            if (addressText != null) {
                addressText.setText(poi.getAddress());
            }
        }

        //强制打开
        if (forceSwitch.isChecked()) {
            searchNearby(poi);
        } else {
            if (addressText.getText().toString().startsWith(StringDecoder.decode(""))) {
                searchNearby(poi);
            } else {
                if (lastPoi != null) {
                    double distance = AMapUtils.calculateLineDistance(lastPoi.getLocation(), poi.getLocation());
                    // calculateLineDistance returns metres; for example, a move of 0.3 m since
                    // lastPoi triggers no search, and a move of 0.6 m does.
                    if (distance >= 0.5) {
                        searchNearby(poi);
                    }
                } else {
                    searchNearby(poi);
                }
            }
        }

        if (firstLocation) {
            onFirstLocation();
            firstLocation = false;

            // In mode 0, the first fix is followed by a request for repeating updates at the
            // stored interval times 1000 ms.
            if (AppState.getLocationMode() == 0) {
                locationManager = locationHelper.requestSystemLocation(SettingsStore.getInstance().getRadius() * 1000);
            }
        }

        // Stored after the decision above, so the next fix is measured against this one.
        lastPoi = poi;
    }

    @Override
    public void onStatusChanged(int isFilter, int errorCode, int ltype) {
    }


    /**
     * Maps the heading to one of eight compass labels, shows it on the button and may speak it,
     * using the speech gate below.
     */
    @Override
    public void onOrientationChanged(float orientation) {
        // The cast truncates the reading, for example 359.7 becomes 359; the field keeps this 0 to
        // 360 value for speakPois.
        int heading = (int) orientation;
        this.heading = heading;

        String center;
        // Each sector spans about 40 to 50 degrees; 340 to 20 wraps across zero, and a value
        // outside 0 to 360 gets an empty label.
        if (heading >= 340 && heading <= 360 || heading >= 0 && heading <= 20) {
            center = StringDecoder.decode("");
        } else if (heading > 20 && heading < 70) {
            center = StringDecoder.decode("");
        } else if (heading >= 70 && heading <= 110) {
            center = StringDecoder.decode("");
        } else if (heading > 110 && heading < 160) {
            center = StringDecoder.decode("");
        } else if (heading >= 160 && heading <= 200) {
            center = StringDecoder.decode("");
        } else if (heading > 200 && heading < 250) {
            center = StringDecoder.decode("");
        } else if (heading >= 250 && heading <= 290) {
            center = StringDecoder.decode("");
        } else if (heading > 290 && heading < 340) {
            center = StringDecoder.decode("");
        } else {
            center = "";
        }

        // The displayed angle is signed; for example, 350 is shown as -10, while 90 stays 90.
        if (heading > 180) {
            heading = heading - 360;
        }

        rotationButton.setText(StringDecoder.decode("") + center + StringDecoder.decode("") + heading + StringDecoder.decode(""));

        // 只在方向变化时触发提示，且间隔至少一秒
        if (!center.equals(lastDirection) && (System.currentTimeMillis() - lastSpeakTime >= 1000)) {
            // lastDirection changes only while the switch is on, so switching it on later still
            // speaks the current label.
            if (playRotationSwitch.isChecked()) {
                lastDirection = center;
                lastSpeakTime = System.currentTimeMillis();

                if (speaker != null) {
                    speaker.enqueueText(center);
                } else {
                    onMessage(center);
                }
            }
        }
    }
    /**
     * Handles results of the fragment's own nearby search: the first result becomes the current
     * place, and the rest may be voiced as surroundings.
     */
    @Override
    public void onPoiResult(List<MyPoiModel> poiModels) {
        // Cleared first so a new search can start even if the code below returns early.
        searching = false;
        if (poiModels != null && !poiModels.isEmpty()) {
            AppState.getCurrentPoi().setId(poiModels.get(0).getId());
            AppState.getCurrentPoi().setName(poiModels.get(0).getName());
            // The current place's address is replaced with a decoded constant, not the first
            // result's address.
            AppState.getCurrentPoi().setAddress(StringDecoder.decode(""));

            if (!StringUtils.isNullOrEmpty(AppState.getCurrentPoi().getAddress())) {
                if (addressText != null) {
                    addressText.setText(AppState.getCurrentPoi().getAddress());

                    if (SettingsStore.getInstance().isTilt()) {
                        if (speaker != null) {
                            speaker.enqueueText(AppState.getCurrentPoi().getAddress());
                        } else {
                            onMessage(AppState.getCurrentPoi().getAddress());
                        }
                    }
                }
            }

            AppStorage dataStore = AppStorage.getInstance();
            // Stores the current place's id and its category in AppStorage.
            dataStore.saveRawString(AppState.getCurrentPoi().getId());
            dataStore.saveValueOrRemove(AppState.getCurrentPoi().getCategory());

            if (poiModels.size() > 1) {
                if (whateverSwitch.isChecked()) {
                    // The first result is removed from the passed list because it is already the
                    // current place, so only the others are voiced.
                    poiModels.remove(0);
                    speakPois(poiModels);
                }
            }
        }
    }

    /**
     * Runs one area search centred on the fix with this fragment as the callback, plus one keyword
     * search per stored string when the restricted setting is on.
     */
    public void searchNearby(MyPoiModel poi) { //附近查询
        if (searching) {
            return;
        }
        searching = true;

        if (poiSearcher == null) poiSearcher = new PoiSearcher2(getHostContext(), AppState.getMapType());

        poiSearcher.setSearchType(AppState.getMapType());
        // At most three results per page come back to onPoiResult.
        poiSearcher.setPageSize(3);
        poiSearcher.setCenter(poi.getLatitude(), poi.getLongitude(), this);

        if (SettingsStore.getInstance().isRestricted()) {
            List<String> stringList = SettingsStore.getInstance().getStringList();
            // Without stored keywords, only the area search above runs.
            if (stringList == null) {
                return;
            }

            for (String keyword : stringList) {
                // Keyword searches use type 1 whatever the map type; the setting stays on the
                // searcher until the next call to searchNearby sets it again.
                poiSearcher.setSearchType(1);
                poiSearcher.search(null, AppState.getCurrentPoi(), keyword, 0, 90, new PoiSearchCallback() {
                    @Override
                    public void onPoiResult(List<MyPoiModel> poiModels) {
                        // These results are voiced directly; this callback does not touch the
                        // current place or the searching flag.
                        if (poiModels != null && poiModels.size() > 0) {
                            if (whateverSwitch.isChecked()) {
                                speakPois(poiModels);
                            }
                        }
                    }

                    @Override
                    public void onMessage(String message) {

                    }

                    @Override
                    public void onResult(int size, String keyword) {

                    }

                    @Override
                    public void onSuggestionCities(List<SuggestionCity> suggestionCities) {

                    }

                    @Override
                    public void onShowData(String msg) {

                    }

                    @Override
                    public void close() {

                    }

                    @Override
                    public void onNoData(String message) {

                    }
                });
            }
        }
    }

    /**
     * Voices the given places, grouped by direction relative to the user's heading when the
     * direction switch is on and as a single list otherwise.
     */
    public void speakPois(List<MyPoiModel> poiModels) {
        if (poiModels == null || poiModels.isEmpty()) return;

        StringBuilder speakText = new StringBuilder();

        if (playRotationSwitch.isChecked()) {
            List<MyPoiModel> northPois = new ArrayList<>();
            List<MyPoiModel> eastPois = new ArrayList<>();
            List<MyPoiModel> southPois = new ArrayList<>();
            List<MyPoiModel> westPois = new ArrayList<>();
            List<MyPoiModel> nearbyPois = new ArrayList<>(); // 附近（<30度）

            for (MyPoiModel poi : poiModels) {
                double bearingDouble = GeoUtils.bearing(
                        AppState.getCurrentPoi().getLatitude(),
                        AppState.getCurrentPoi().getLongitude(),
                        poi.getLatitude(),
                        poi.getLongitude()
                );
                // The bearing is truncated to whole degrees before it is compared with the integer
                // heading.
                int bearing = (int) bearingDouble;

                // 计算相对于当前方向的角度差
                int relativeAngle = ((bearing - heading) % 360 + 360) % 360;

                // Places within 30 degrees of straight ahead go to nearbyPois; the rest go to one
                // of four bands of 60 degrees.
                if (relativeAngle >= 30 && relativeAngle <= 330) {
                    if (relativeAngle > 60 && relativeAngle < 120) {
                        eastPois.add(poi);
                    } else if (relativeAngle > 150 && relativeAngle < 210) {
                        southPois.add(poi);
                    } else if (relativeAngle > 240 && relativeAngle < 300) {
                        westPois.add(poi);
                    } else {
                        // Angles that fall between bands land here; for example, a relative angle
                        // of 45 is not in 60 to 120, so the place goes into northPois.
                        northPois.add(poi);
                    }
                } else {
                    nearbyPois.add(poi);
                }
            }

            // 按方向拼接
            if (!nearbyPois.isEmpty()) {
                // Groups are spoken in the order nearby, east, west, south, north; a group whose
                // places were all spoken recently gives empty text and is skipped.
                StringBuilder part = new StringBuilder();
                for (MyPoiModel poi : nearbyPois) {
                    part.append(describePoi(poi));
                }
                if (part.length() > 0) {
                    speakText.append(StringDecoder.decode(""));
                    speakText.append(part);
                }
            }

            if (!eastPois.isEmpty()) {
                StringBuilder part = new StringBuilder();
                for (MyPoiModel poi : eastPois) {
                    part.append(describePoi(poi));
                }
                if (part.length() > 0) {
                    speakText.append(StringDecoder.decode(""));
                    speakText.append(part);
                }
            }

            if (!westPois.isEmpty()) {
                StringBuilder part = new StringBuilder();
                for (MyPoiModel poi : westPois) {
                    part.append(describePoi(poi));
                }
                if (part.length() > 0) {
                    speakText.append(StringDecoder.decode(""));
                    speakText.append(part);
                }
            }

            if (!southPois.isEmpty()) {
                StringBuilder part = new StringBuilder();
                for (MyPoiModel poi : southPois) {
                    part.append(describePoi(poi));
                }
                if (part.length() > 0) {
                    speakText.append(StringDecoder.decode(""));
                    speakText.append(part);
                }
            }

            if (!northPois.isEmpty()) {
                StringBuilder part = new StringBuilder();
                for (MyPoiModel poi : northPois) {
                    part.append(describePoi(poi));
                }
                if (part.length() > 0) {
                    speakText.append(StringDecoder.decode(""));
                    speakText.append(part);
                }
            }
        } else {
            for (MyPoiModel poi : poiModels) {
                speakText.append(describePoi(poi));
            }
            // The decoded prefix is added only when at least one place produced text.
            if (speakText.length() > 0) {
                String finalText = StringDecoder.decode("") + speakText.toString();
                speakText = new StringBuilder(finalText);
            }
        }

        if (speaker != null) {
            speaker.enqueueText(speakText.toString());
        } else {
            onMessage(speakText.toString());
        }
    }
    /**
     * Builds the name and distance text for one place, and returns an empty string if the same
     * text is already in recentAddresses.
     */
    public String describePoi(MyPoiModel poi) {
        StringBuilder description = new StringBuilder();
        // The distance is in metres from the current place and is cast to int before formatting,
        // so 12.8 m is formatted as 12.
        double distance = AMapUtils.calculateLineDistance(
                AppState.getCurrentPoi().getLocation(),
                poi.getLocation()
        );

        description.append(DistanceFormatter.formatName(poi.getName()));
        description.append(DistanceFormatter.formatDistance((int) distance));

        if (recentAddresses == null) recentAddresses = new BoundedQueue<>(10);

        // The key includes the distance, so a place heard at 12 m is spoken again once it is, for
        // example, at 40 m.
        if (!recentAddresses.contains(description.toString())) {
            recentAddresses.offer(description.toString());
            return description.toString() + StringDecoder.decode("");
        }
        return "";
    }

    /**
     * Sends the fragment's arguments, or an empty bundle, with one extra string to the foreground
     * service; when arguments exist, that bundle itself gains the key.
     */
    private void startBlindService() {
        Intent service = new Intent(getHostContext(), ForegroundBlindServices.class);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putString(StringDecoder.decode(""), StringDecoder.decode(""));

        service.putExtras(args);

        // From API 26, an app outside the foreground must use startForegroundService to start a
        // service that will run in the foreground.
        if (Build.VERSION.SDK_INT >= 26) {
            getHostContext().startForegroundService(service);
        } else {
            getHostContext().startService(service);
        }
    }
}
