/*
 * Runs a walking or cycling guidance screen. onCreate builds the layout and creates the walk or
 * bike navigator chosen by an integer extra, then starts location updates, track recording, a
 * foreground service, one delayed read-aloud of guidance text and a background GPS-provider poll.
 * Each location fix is copied into a WLocData and fed to whichever navigator exists. In AppState
 * mode 3, compass callbacks are compared with the last map rotation to speak turn hints, and
 * finish speaks a direction towards destPoi when it is within 200 metres. The running and
 * dialogShowing flags coordinate the polling thread with the GPS dialog.
 */
package app.navi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.bikenavi.BikeNavigateHelper;
import com.baidu.mapapi.bikenavi.adapter.IBRouteGuidanceListener;
import com.baidu.mapapi.bikenavi.model.BikeRouteDetailInfo;
import com.baidu.mapapi.bikenavi.model.IBRouteIconInfo;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.tts.WNTTSManager;
import com.baidu.mapapi.walknavi.WalkNavigateHelper;
import com.baidu.mapapi.walknavi.adapter.IWNaviStatusListener;
import com.baidu.mapapi.walknavi.adapter.IWRouteGuidanceListener;
import com.baidu.mapapi.walknavi.model.IWRouteIconInfo;
import com.baidu.mapapi.walknavi.model.RouteGuideKind;
import com.baidu.mapapi.walknavi.model.WalkNaviDisplayOption;
import com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener;
import com.baidu.platform.comapi.wnplatform.model.datastruct.WLocData;
import com.hjq.toast.ToastUtils;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.GeoUtils;
import app.util.ImmersionBarUtils;
import app.util.MapStyleUtils;
import app.util.NavHelper;
import app.util.StringUtils;
import app.util.TaskExecutor;
import app.util.ThemeManager;

import app.codec.StringDecoder;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.services.ForegroundServices;
import app.navi.RouteActivity;
import me.taldano.bmap.ui.SettingActivity;

import app.track.NotificationHelper;
import app.track2.BaseTrackActivity;
import app.track2.ResultCallback;

import app.literals.AppState;

import app.sync.SettingsStore;

import app.navigation.LocationHelper;

/**
 * Receives guidance callbacks from both navigators, location and orientation callbacks from
 * LocationHelper, and map status changes. Most guidance callbacks are empty; only remaining
 * distance, map rotation, clicks and compass heading drive the screen and the speech.
 */
public class NaviGuideActivity extends BaseTrackActivity implements ResultCallback, LocationHelper.OnLocationChangedListener,
        View.OnClickListener, IBRouteGuidanceListener, IWRouteGuidanceListener,
        LocationHelper.OnOrientationChangedListener, BaiduMap.OnMapStatusChangeListener {

    /**
     * Taken from the active navigator in attachMapView; it stays null when neither navigator was
     * created.
     */
    public MapView mapView;
    public TextView bearingText;
    public TextView speedText;
    public TextView rotationText;
    public Button replayButton;
    public LocationClient locationClient;
    public WalkNavigateHelper walkNavigator;
    public BikeNavigateHelper bikeNavigator;
    public View naviView;
    /**
     * Map rotation in degrees from onMapStatusChangeFinish. A value of 0 means no rotation has
     * arrived yet: onOrientationChanged then shows the raw heading, and waitForMapReady keeps
     * rebinding the map listener.
     */
    public float lastRotate = 0f;
    /**
     * Set once speakTextInViews queues a matching text, which stops deeper recursion in the child
     * groups it has not yet visited.
     */
    public boolean replayTipSent = false; //屏幕朗讀
    /**
     * Mode last passed to onWalkNaviModeChange; 1 gets the theme-dependent status bar colour, any
     * other value a black bar.
     */
    public int walkMode = 1;

    /**
     * When true, finish also closes any open RouteActivity; the GPS dialog's positive path clears
     * it before restarting navigation.
     */
    public boolean closeOnFinish = true; //是否關閉欄目
    /**
     * Prevents a second GPS dialog; it is set before the dialog is posted and cleared only by the
     * dialog's dismiss listener.
     */
    public boolean dialogShowing = false;
    /**
     * Loop condition of pollGpsLoop; onDestroy clears it, so the thread ends after its current
     * 2-second sleep.
     */
    public boolean running = true;

    public LinearLayout blindInfoLayout; //盲人模式界面

    public LocationHelper locationHelper;
    /**
     * Stays -1 until the first compass callback; finish falls back to it when the location has no
     * positive direction.
     */
    public int lastHeading = -1;  //記錄當前航向 只在盲人模式
    /**
     * lastTipTime gates both spoken bearing hints (2000 ms) and direction names (1000 ms).
     */
    public long lastTipTime = 0, lastDirTime = 0; //上次朗讀時間
    /**
     * Hints are queued only when the new text differs from these.
     */
    public String lastBearingText, lastDirectionText; //上次朗讀內容
    public LocationManager locationManager;
    /**
     * Read from the launching intent's extras; when null, finish speaks no arrival direction.
     */
    public MyPoiModel destPoi;  //盲人模式終點 到達判斷
    /**
     * Latest remaining-distance text from the guidance callback; announceDistance speaks it only
     * when it is non-empty.
     */
    public CharSequence remainDistance; //語音模式剩餘距離

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Everything below needs a navigator. initNaviView returns false, after calling finish,
        // when the extras are missing, the navigator view is null or setup throws.
        if(initNaviView()){
            initLocation();

            startTrack();
            startForegroundNavi();
            // Runs once, one second later. speakTextInViews returns at once if the activity is
            // finishing by then.
            TaskExecutor.getInstance().scheduleDelayed(1000, ()->speakNaviViews());  //朗讀控件Text
            if(getIntent()!=null&&getIntent().getExtras()!=null){
                // Without extras destPoi stays null, which turns off the arrival hint in finish.
                destPoi = getIntent().getExtras().getParcelable(StringDecoder.decode(""));
            }
            // pollGpsLoop loops and sleeps until running is false, so it runs on the executor
            // instead of the UI thread.
            TaskExecutor.getInstance().execute(() -> pollGpsLoop());  //循環判斷GPS狀態
        }
    }


    @Override
    public void onArriveDest() {

    }

    @Override
    //剩餘時間
    public void onRemainTimeUpdate(CharSequence exp) {

    }

    @Override
    //剩餘距離
    public void onRemainDistanceUpdate(CharSequence exp) {
        // Kept for announceDistance; the other guidance callbacks discard their data.
        remainDistance=exp;
    }

    @Override
    public void onGpsStatusChange(CharSequence info, Drawable icon) {

    }

    @Override
    //導航提示
    public void onRouteGuideKind(RouteGuideKind kind) {

    }

    @Override
    //轉向圖標
    public void onRouteGuideIconUpdate(Drawable icon) {

    }

    @Override
    public void onRoadGuideTextUpdate(CharSequence exp, CharSequence charSequence1) {

    }

    @Override
    public void onRouteFarAway(CharSequence info, Drawable drawable) {

    }

    @Override
    public void onRoutePlanYawing(CharSequence info, Drawable drawable) {

    }

    @Override
    public void onReRouteComplete() {

    }

    @Override
    public void onIndoorEnd(Message msg) {

    }

    @Override
    public void onFinalEnd(Message msg) {

    }

    @Override
    public void onVibrate() {

    }

    @Override
    //流程指引信息(不使用)
    public void onRouteGuideIconInfoUpdate(IBRouteIconInfo info) {

    }


    @Override
    public void onNaviStateChanged(boolean state) {

    }

    @Override
    //詳細導航Info
    public void onGetRouteDetailInfo(BikeRouteDetailInfo info) {

    }

    @Override
    public void onRouteGuideIconInfoUpdate(IWRouteIconInfo info) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {

    }

    @Override
    public void onMapStatusChange(MapStatus status) {

    }

    @Override
    //地圖旋轉
    public void onMapStatusChangeFinish(MapStatus status) {
        // Posted with runOnUiThread so lastRotate is written on the UI thread.
        runOnUiThread(() -> updateRotation(status));
    }

    @Override
    public void onClick(View view) {
        // When voicePanel is null the click falls through to the other id checks, none of which
        // match this button.
        if(view.getId()==R.id.btn_replay&&voicePanel!=null){
            voicePanel.replayLastText();
            return;
        }
        if(view.getId()==R.id.text_play_rotation){
            // Flips the label between two fixed texts and saves the choice with saveWeather. The
            // label's text also decides whether onOrientationChanged speaks and whether onPause
            // stops location updates.
            if (StringDecoder.decode("").equals(rotationText.getText().toString().trim())) {
                rotationText.setText(StringDecoder.decode(""));
                SettingsStore.getInstance().saveWeather(false);
            } else {
                rotationText.setText(StringDecoder.decode(""));
                SettingsStore.getInstance().saveWeather(true);
            }
            return;
        }
        if (view.getId()==R.id.btn_setting){ //设置按钮
            // Passes the launching extras on to the settings screen and adds the integer 2 under a
            // fixed key; a new Bundle is used when the intent had no extras.
            Bundle bundle = getIntent().getExtras();
            if(bundle==null) bundle = new Bundle();
            bundle.putInt(StringDecoder.decode(""),2);
            Intent intent = new Intent(this, SettingActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }
    }

    //屏幕朗讀
    public final void speakTextInViews(View view) {
        // Walks the view tree depth first. For each child it first recurses, while nothing has
        // been queued yet, then checks whether the child is a TextView whose text contains a fixed
        // substring. The first such text is queued on voicePanel and the loop breaks. When
        // voicePanel is null, matches are skipped and the search goes on.
        if(isFinishing()) return;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; ++i) {
                // Once replayTipSent is true, recursion stops, but the caller's own loop still
                // checks its direct TextView children.
                if(!replayTipSent)
                    speakTextInViews(group.getChildAt(i));
                View child = group.getChildAt(i);
                if (!(child instanceof TextView)) continue;
                TextView textView = (TextView) group.getChildAt(i);
                String text = textView.getText().toString();
                if (StringUtils.isNullOrEmpty(text)||!text.contains(StringDecoder.decode(""))){
                    continue;
                }
                if(voicePanel!=null){
                    voicePanel.enqueueText(text);
                    replayTipSent = true;
                    break;
                }
            }
        }
    }

    //初始化导航视图
    public final boolean initNaviView() {
        Bundle bundle;
        // Android needs requestWindowFeature to run before setContentView, which comes below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //主题 设置状态栏及导航栏颜色
        if(ThemeManager.isTheme(9)||ThemeManager.isTheme(10)){
            ImmersionBarUtils.applyStatusBar(this, Color.BLACK,false);
            ImmersionBarUtils.applyNavigationBar(this, Color.BLACK,false);
        }
        else{
            ImmersionBarUtils.applyStatusBar(this, Color.LTGRAY,true);
            ImmersionBarUtils.applyNavigationBar(this, getResources().getColor(R.color.colorBackground),true);
        }

        setContentView(R.layout.activity_navi_guide_wb);
        FrameLayout frameLayout = findViewById(R.id.lay_content);

        //屏幕初始化
        bearingText = findViewById(R.id.text_bearing);
        rotationText = findViewById(R.id.text_play_rotation);
        blindInfoLayout=findViewById(R.id.lay_blind_info); //盲人模式
        speedText = findViewById(R.id.text_speed);
        replayButton = findViewById(R.id.btn_replay);
        replayButton.setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        rotationText.setOnClickListener(this);

        // Mode 3 shows the info panel and the rotation toggle, whose first text depends on
        // isHomeOn. Other modes hide both.
        if(AppState.getMode()==3){
            blindInfoLayout.setVisibility(View.VISIBLE);
            rotationText.setVisibility(View.VISIBLE);
            if(SettingsStore.getInstance().isHomeOn())
                rotationText.setText(StringDecoder.decode(""));
            else
                rotationText.setText(StringDecoder.decode(""));
        }else{
            blindInfoLayout.setVisibility(View.GONE);
            rotationText.setVisibility(View.GONE);
        }

        try {
            if (null != getIntent() && null != getIntent().getExtras()) {
                bundle = getIntent().getExtras();

                // 1 selects walking and 2 cycling. Any other value creates neither navigator, so
                // naviView and mapView stay null, yet the method still returns true.
                int type = bundle.getInt(StringDecoder.decode(""));
                if (1 == type){//步行导航
                    walkNavigator = WalkNavigateHelper.getInstance();
                    // 初始化TTS
                    WNTTSManager.getInstance().initTTS(voicePanel);
                    WalkNaviDisplayOption walkNaviDisplayOption = new WalkNaviDisplayOption();
                    // Turns off the AR image display for walking guidance.
                    walkNaviDisplayOption.showImageToAr(false);

                    walkNavigator.setWalkNaviDisplayOption(walkNaviDisplayOption);
                    //获取诱导页面地图展示 View
                    naviView = walkNavigator.onCreate(NaviGuideActivity.this);
                    // A null guidance view ends the activity, and onCreate then skips location,
                    // tracking and service startup.
                    if (naviView == null) {
                        finish();
                        return false;
                    }
                    frameLayout.addView(naviView);

                    walkNavigator.setWalkNaviStatusListener(new IWNaviStatusListener() {
                        @Override
                        public void onWalkNaviModeChange(int mode, WalkNaviModeSwitchListener walkNaviModeSwitchListener) {
                            // The navigator performs the mode switch; this callback only records
                            // the mode and recolours the status bar.
                            walkNavigator.switchWalkNaviMode(NaviGuideActivity.this, mode, walkNaviModeSwitchListener);
                            walkMode = mode;
                            if (mode == 1) {
                                if(ThemeManager.isTheme(9)||ThemeManager.isTheme(10))
                                    ImmersionBarUtils.applyStatusBar(NaviGuideActivity.this,Color.BLACK,false);
                                else
                                    ImmersionBarUtils.applyStatusBar(NaviGuideActivity.this,Color.parseColor(StringDecoder.decode("")),true);
                            } else {
                                ImmersionBarUtils.applyStatusBar(NaviGuideActivity.this,Color.BLACK,false);
                            }
                        }

                        @Override
                        public void onNaviExit() {

                        }
                    });

                    // The activity is passed both as the context and as the listener for both
                    // guidance interfaces.
                    walkNavigator.setRouteGuidanceListener(this, this);
                    walkNavigator.startWalkNavi(this);
                    // Speed is shown only for walking; updateLocation toggles it again on each
                    // fix.
                    speedText.setVisibility(View.VISIBLE);
                }
                else if (2 == type){//骑行导航
                    bikeNavigator = BikeNavigateHelper.getInstance();
                    // 初始化TTS
                    WNTTSManager.getInstance().initTTS(voicePanel);
                    // 获取诱导页面地图展示 View
                    naviView = bikeNavigator.onCreate(NaviGuideActivity.this);
                    if (naviView == null) {
                        finish();
                        return false;
                    }
                    frameLayout.addView(naviView);


                    bikeNavigator.setRouteGuidanceListener(this, this);
                    bikeNavigator.startBikeNavi(this);

                    speedText.setVisibility(View.GONE);
                }

                //获取诱导页面地图展示 View
                attachMapView();

            } else {
                finish();
                return false;
            }
        } catch (Exception e) {
            // Any setup failure shows a message with the exception text, opens the main screen
            // with the back stack cleared, and finishes.
            AppLogger.printError(e);
            onMessage(StringDecoder.decode("") + e.getMessage());
            NavHelper.openMainAndClearStack(this, null);
            finish();
            return false;
        }
        return true;
    }

    //启动前台服务
    public final void startForegroundNavi() {
        // The service gets the launching extras plus one fixed string entry. From API 26,
        // startForegroundService requires the service to call startForeground soon after starting.
        Intent intent = new Intent(this, ForegroundServices.class);
        Bundle bd;
        if (getIntent() != null && getIntent().getExtras() != null) {
            bd = getIntent().getExtras();
        } else {
            bd = new Bundle();
        }
        bd.putString(StringDecoder.decode(""), StringDecoder.decode(""));
        intent.putExtras(bd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    //界面地圖
    public void attachMapView() {
        // Takes the map from whichever navigator was created; without one, no style or listener is
        // applied.
        if (null != walkNavigator) {
            mapView = walkNavigator.getNaviMap();

        } else if (null != bikeNavigator) {
            mapView = bikeNavigator.getNaviMap();

        } else {
            return;
        }

        if(mapView==null)
            return;

        // Loads a fixed style onto the navigator's map; the membership flag is passed along.
        MapStyleUtils.loadStyle(mapView, StringDecoder.decode(""), AppUtils.isMember());
        // Rotates the map to the last known direction with no tilt, so the map starts aligned with
        // the user's heading.
        if(AppState.getLocation()!=null){ //根據方向旋轉地圖
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.rotate((float) AppState.getLocation().getDirection()).overlook(0);
            mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
        // waitForMapReady sleeps in a loop, so it runs on the executor.
        TaskExecutor.getInstance().execute(() -> waitForMapReady());
    }

    //更新旋轉角度
    private void updateRotation(MapStatus status) {
        // A null status leaves the previous rotation in place.
        if (status != null)
            lastRotate = status.rotate;
    }

    public void initLocation() {
        // The orientation listener is registered only in mode 3, so compass hints exist only in
        // that mode.
        locationHelper = new LocationHelper(this);
        locationHelper.setOnMyLocationChangedListener(this);
        if (AppState.getMode() == 3)
            locationHelper.setOnMyOrientationChangedListener(this);
        locationClient = locationHelper.getLocationClient();
        // The client is started here only when LocationHelper exposes one; onResume also calls
        // locationHelper.start.
        if (locationClient != null)
            locationClient.start();


        locationManager = (LocationManager) getSystemService(StringDecoder.decode(""));


        // The cached last location is fed in at once, so the navigator gets a position before the
        // first new fix.
        if(AppState.getLocation()!=null)
            updateLocation(AppState.getLocation());
    }

    //按下返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and a confirmation dialog is shown. Only the positive
            // button finishes; the negative one leaves guidance running.
            showConfirmDialog(StringDecoder.decode(""), (dialog, which) -> {
                finish();
            }, (dialog, which) -> {

            });
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    //指南针 角度

    @Override
    public void onOrientationChanged(float x) {
        // The heading is truncated to whole degrees and kept in lastHeading for the arrival hint
        // in finish.
        int rotate=(int)x;
        lastHeading = rotate;  //手機當前角度
        if(bearingText.getVisibility()==View.GONE) bearingText.setVisibility(View.VISIBLE);
        // Until a map rotation arrives, the raw heading is shown between a fixed prefix and
        // suffix.
        if(0.0f==lastRotate){//還未接收到地图旋转信息
            bearingText.setText(StringDecoder.decode("")+rotate+StringDecoder.decode(""));
            return;
        }

        // dir is the heading minus the map rotation, and now is |dir| rounded down to a multiple
        // of 10. Examples: heading 30 and rotation 10 give dir 20, now 20, turn 20. Heading 10 and
        // rotation 300 give dir -290, now 290, turn 360-290 = 70. Heading 350 and rotation 20 give
        // dir 330, turn 330-180 = 150. dir 0 matches no branch, so only the suffix is set.
        int dir = (int)(x-lastRotate); //與地圖角度相差
        int now = Math.abs(dir)/10*10;
        int turn = now;
        String bearingTextValue="";
        if(-90<=dir&&dir<0){
            bearingTextValue=StringDecoder.decode("")+now;
        }else if(-180<=dir&&dir<-90){
            bearingTextValue=StringDecoder.decode("")+now;
        }else if(-270<=dir&&dir<-180){
            turn = 360 - now;
            bearingTextValue=StringDecoder.decode("")+turn;
        }else if(-360<=dir&&dir<-270){
            turn = 360 - now;
            bearingTextValue=StringDecoder.decode("")+turn;
        }else if(0<dir&&90>=dir) {
            bearingTextValue = StringDecoder.decode("") + now;
        }else if(90<dir&&180>=dir) {
            bearingTextValue = StringDecoder.decode("") + now;
        }else if(180<dir&&270>=dir) {
            turn = now - 180;
            bearingTextValue = StringDecoder.decode("") + turn;
        }else if(270<dir&&360>=dir){
            turn = now - 180;
            bearingTextValue=StringDecoder.decode("")+turn;
        }
        bearingText.setText(bearingTextValue+StringDecoder.decode(""));

        // Within 10 degrees (now ≤ 10), the text is replaced by one fixed string.
        if(10>=now)
            bearingText.setText(StringDecoder.decode(""));
        // Speech needs mode 3, a voicePanel that is not speaking, a text that differs from the
        // last spoken one, and the rotation toggle showing one particular label.
        if(AppState.getMode()==3&&voicePanel!=null&&!voicePanel.isSpeaking()&&!bearingText.getText().toString().equals(lastBearingText)&&StringDecoder.decode("").equals(rotationText.getText().toString().trim())){
            if(System.currentTimeMillis()-lastTipTime>=2000){
                lastTipTime = System.currentTimeMillis();
                lastBearingText = bearingText.getText().toString().trim();
                // A turn of 140 degrees or more speaks a fixed phrase instead of the angle text.
                // Otherwise, if the text equals one fixed string, pending speech is cleared first
                // so the new text plays right away.
                if(140<=turn){
                    voicePanel.enqueueText(StringDecoder.decode(""));
                }else{
                    if(StringDecoder.decode("").equals(lastBearingText)){
                        voicePanel.stopAndClear();
                    }
                    voicePanel.enqueueText(lastBearingText);
                }
            }

            if(System.currentTimeMillis()-lastTipTime>=1000){
                String dirValue="";
                // The heading is formatted with a fixed pattern, parsed back to an int and sorted
                // into eight sectors that cover every value from 0 to 360: 340–20, 21–69, 70–110,
                // 111–159, 160–200, 201–249, 250–290 and 291–339. For example, 45 falls into the
                // second sector.
                int direction = Integer.parseInt(String.format(StringDecoder.decode(""),x));
                if((direction>=340&&direction<=360)||(direction>=0&&direction<=20))
                    dirValue=StringDecoder.decode("");
                else if(direction>20&&direction<70)
                    dirValue=StringDecoder.decode("");
                else if(direction>=70&&direction<=110)
                    dirValue=StringDecoder.decode("");
                else if(direction>110&&direction<160)
                    dirValue=StringDecoder.decode("");
                else if(direction>=160&&direction<=200)
                    dirValue=StringDecoder.decode("");
                else if(direction>200&&direction<250)
                    dirValue=StringDecoder.decode("");
                else if(direction>=250&&direction<=290)
                    dirValue=StringDecoder.decode("");
                else if(direction>290&&direction<340)
                    dirValue=StringDecoder.decode("");
                // The name is spoken only when the sector differs from the last spoken one.
                if(!dirValue.equals(lastDirectionText)){
                    lastDirTime = System.currentTimeMillis();
                    lastDirectionText = dirValue;
                    voicePanel.enqueueText(StringDecoder.decode("")+dirValue);
                }

            }

        }

    }



    @Override
    public void announceDistance(int distance){
        // The spoken value comes from remainDistance, not from the distance parameter.
        if(null != remainDistance&&remainDistance.length()>0){
            voicePanel.enqueueText(StringDecoder.decode("")+remainDistance.toString());
        }
    }

    @Override
    public void finish() {

        // closeOnFinish is false only on the GPS dialog's positive path, which keeps the route
        // screen open for the restart.
        if(closeOnFinish){
            BMapApplication.getInstance().finishActivity(RouteActivity.class);
        }
        super.finish();

        //計算與終點距離
        if(3==AppState.getMode()&&destPoi!=null) {
            // When the speech queue already holds any of four fixed phrases, no arrival hint is
            // added.
            if(voicePanel.peekLastText()!=null&&(
                    voicePanel.getPendingTexts().contains(StringDecoder.decode(""))||
                            voicePanel.getPendingTexts().contains(StringDecoder.decode(""))||
                            voicePanel.getPendingTexts().contains(StringDecoder.decode(""))||
                            voicePanel.getPendingTexts().contains(StringDecoder.decode(""))))
                return;
            // Straight-line distance in metres from the current location to destPoi; a direction
            // hint is given only under 200.
            int distance = (int)AMapUtils.calculateLineDistance(AppState.getLocation().getLatLng(), destPoi.getLatLng());
            if(distance<200){
                // distance is reused as the absolute difference between the bearing to the
                // destination and the current heading. Example: heading 350 and bearing 10 give
                // 340, which is above 330, so the first phrase is spoken. Differences inside the
                // gaps between bands, such as 30 to 60, produce no hint.
                int value = (int)GeoUtils.bearing(AppState.getLocation().getLatitude(), AppState.getLocation().getLongitude(), destPoi.getLatitude(), destPoi.getLongitude());
                int value1 = (AppState.getLocation().getDirection()>0)?(int)AppState.getLocation().getDirection():lastHeading; //當前航向
                distance=Math.abs(value1-value);
                if(distance<30||distance>330)
                    voicePanel.enqueueText(StringDecoder.decode(""));
                else if(distance>60&&distance<120)
                    voicePanel.enqueueText(StringDecoder.decode(""));
                else if(distance>150&&distance<210)
                    voicePanel.enqueueText(StringDecoder.decode(""));
                else if(distance>240&&distance<300)
                    voicePanel.enqueueText(StringDecoder.decode(""));
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, then resumes the navigators and location updates that onPause
        // stopped.
        initVoicePanel();
        if (null != walkNavigator) {
            walkNavigator.resume();
        }
        if (null != bikeNavigator) {
            bikeNavigator.resume();
        }
        if (locationHelper != null) {
            locationHelper.start();
        }
        // The setting is read again on each resume, so a change made on the settings screen
        // applies on return.
        if(replayButton!=null)
            replayButton.setVisibility(SettingsStore.getInstance().isWeatherShown()?View.VISIBLE:View.GONE);

    }

    @Override
    public void onPause() {
        super.onPause();

        if (null != walkNavigator) {
            walkNavigator.pause();
        }
        if (null != bikeNavigator) {
            bikeNavigator.pause();
        }
        // Location updates keep running in the background while the rotation toggle shows one
        // particular label.
        if (locationHelper != null && !StringDecoder.decode("").equals(this.rotationText.getText().toString().trim()))
            locationHelper.stop();

    }

    @Override
    public void onDestroy() {
        // Ends pollGpsLoop, stops the foreground service and cancels notification 2000 before the
        // location sources are released.
        running=false;
        stopService(new Intent(this, ForegroundServices.class));
        NotificationHelper.getInstance(this).cancel(2000);
        if (locationClient != null) {
            if(locationHelper!=null) {
                // The listener is unregistered before the client stops; the client is then set to
                // null.
                locationClient.unRegisterLocationListener(locationHelper);
                locationHelper.stop();
            }
            locationClient.disableLocInForeground(true);
            locationClient.stop();
            locationClient = null;
        }

        // Any Throwable from quit is caught, so super.onDestroy still runs.
        try{
            if(null != walkNavigator)
                walkNavigator.quit();
            if(null != bikeNavigator)
                bikeNavigator.quit();
        } catch (Throwable throwable) {

            throwable.printStackTrace();
        }

        super.onDestroy();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 3001, a grant starts the walk navigator's startCameraAndSetMapView and
        // a denial shows a toast; empty results do nothing.
        if (requestCode == 3001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                ToastUtils.show(StringDecoder.decode(""));
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                walkNavigator.startCameraAndSetMapView(NaviGuideActivity.this);
            }
        }

    }

    @Override
    public void updateLocation(MyPoiModel bdLocation) {
        try{
            // Index 0 is read as longitude and index 1 as latitude.
            double[] latLng = bdLocation.getLatLngArray();
            WLocData wloc = new WLocData();
            wloc.longitude = latLng[0];
            wloc.latitude = latLng[1];

            wloc.altitude = bdLocation.getAltitude();
            wloc.buildingId = bdLocation.getBuildingId();
            // A direction of zero or less is sent as 0.
            wloc.direction = (float) (bdLocation.getDirection()>0? bdLocation.getDirection():0);
            wloc.floorId = bdLocation.getFloorId();
            wloc.indoorState = bdLocation.getIndoorState();
            wloc.accuracy = (float) bdLocation.getAccuracy();
            wloc.networkLocType = bdLocation.getNetworkLocType();
            wloc.speed = (float) bdLocation.getSpeed();
            wloc.isIndoorMode = bdLocation.isIndoorMode();

            if (null != walkNavigator) {
                walkNavigator.triggerLocation(wloc);
                // Speed is shown as a whole number and only while walking; cycling hides the
                // field.
                speedText.setText(""+(int)bdLocation.getSpeed());
                if(speedText.getVisibility()==View.GONE)
                    speedText.setVisibility(View.VISIBLE);
            }
            if (null != bikeNavigator){
                bikeNavigator.triggerLocation(wloc);
                if(speedText.getVisibility()==View.VISIBLE)
                    speedText.setVisibility(View.GONE);
            }
            
            // After the navigator, the fix is passed on through onLocationUpdate.
            onLocationUpdate(bdLocation);
        } catch (Exception e) {
            // Exceptions are only logged, so one bad fix does not reach the location callback's
            // caller.
            AppLogger.printError(e);
        }

    }

    /*監聽地图旋转信息*/
    private void waitForMapReady(){
        // Every 3.5 seconds, until a map rotation arrives or the activity is finishing, the map
        // listener is rebound on the UI thread.
        while(!isFinishing()&&0.0f==lastRotate){
            try {
                Thread.sleep(3500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> bindMapStatusListener());
        }
    }

    /*绑定地圖状态变化监聽*/
    private void bindMapStatusListener(){
        // Skipped once a rotation is known or while the map is not yet available.
        if(mapView!=null&&mapView.getMap()!=null&&0.0f==lastRotate)
            mapView.getMap().setOnMapStatusChangeListener(NaviGuideActivity.this);
    }

    private void pollGpsLoop() {
        while (running) {
            // Checks every 2 seconds, but not while the app is in the background or a GPS dialog
            // is showing.
            if (!BMapApplication.isInBackground()&&!dialogShowing) {
                checkGpsEnabled();
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final void checkGpsEnabled(){
        if(dialogShowing)
            return;
        // When the fixed location provider is turned off, one dialog is requested, unless the
        // activity is finishing.
        if(locationManager!=null&&!locationManager.isProviderEnabled(StringDecoder.decode(""))){
            if(isFinishing())
                return;
            // Set before posting to the UI thread, so the next poll cannot queue a second dialog.
            dialogShowing=true;
            runOnUiThread(() -> showGpsDialog());
        }
    }

    private void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(StringDecoder.decode(""));
        builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> onGpsDialogPositive(dialog, which));
        builder.setNegativeButton(StringDecoder.decode(""), (dialog, which) -> onGpsDialogNegative(dialog, which));
        if (Build.VERSION.SDK_INT>=17){
            // This dismiss listener is the only place that clears dialogShowing.
            builder.setOnDismissListener(dialog -> onGpsDialogDismissed(dialog));
        }
        DialogUtils.showDialogSafely(builder.create());
    }

    private void onGpsDialogPositive(DialogInterface dialog, int which) {
        // If the provider is still off, a message is shown and the check runs again 500 ms later.
        if(locationManager!=null&&!locationManager.isProviderEnabled(StringDecoder.decode(""))) {
            onMessage(StringDecoder.decode(""));
            TaskExecutor.getInstance().postDelayed(500, () -> checkGpsEnabled());
        }
        else{
            // If the provider is on, the extras are saved, this screen finishes without closing
            // the route screen, and navigation restarts 600 ms later.
            Bundle bundle = getBundle();
            closeOnFinish=false;
            finish();
            TaskExecutor.getInstance().postDelayed(600, () -> forwardExtras(bundle));
        }
    }

    /**
     * Restarts navigation from whichever activity is on top; nothing happens when there is none.
     */
    public static void forwardExtras(Bundle bundle){
        if(BMapApplication.getInstance().getTopActivity()!=null)
            NavHelper.startNavigation(BMapApplication.getInstance().getTopActivity(),bundle);
    }

    private void onGpsDialogNegative(DialogInterface dialog, int which) {
        // Declining to enable GPS ends the guidance screen.
        finish();
    }

    private void onGpsDialogDismissed(DialogInterface dialog){
        dialogShowing=false;
    }

    private void speakNaviViews(){
        // naviView may be null when no navigator was created; speakTextInViews then does nothing,
        // because null is not a ViewGroup.
        speakTextInViews(naviView);
    }
}
