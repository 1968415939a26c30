/*
 * Runs a free-roaming tracking screen. On creation it binds the views, loads the track passed in
 * the extras or inserts a new one through TrackDao, and starts the tracking service through a
 * permission request. It then places the map fragment that matches AppState's mode. Track point
 * and favorite callbacks are forwarded to whichever of the three mode fragments belongs to the
 * current mode, and search results appear on the POI card with distance and address. The static
 * currentInstance is set at the end of onCreate and cleared in onDestroy; when the service is not
 * running, destruction may also delete the track.
 */
package app.navi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.maps.AMapUtils;
import com.amap.api.services.core.SuggestionCity;

import app.fragment.AimlessFragment;
import app.fragment.TencentMapFragment3;
import app.fragment.TrackMapFragment;
import app.literals.AppState;
import app.dao.TrackDao;
import app.navigation.PoiSearchCallback;
import app.sync.FavoriteStore;
import app.sync.PoiSearcher2;
import app.sync.SettingsStore;
import app.track2.BaseActivity;
import app.track2.BaseRouteFragment;
import app.util.ImmersionBarUtils;
import app.util.NavHelper;
import app.util.PermissionUtils;
import app.util.AppUtils;
import app.util.StringUtils;
import app.util.ThemeManager;

import app.codec.StringDecoder;

import java.util.List;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.model.TrackModel;
import me.taldano.bmap.model.TrackPointModel;
import me.taldano.bmap.services.AimlessModeServices;
import me.taldano.bmap.ui.NavigationActivity;
import me.taldano.bmap.ui.SearchActivity;
import me.taldano.bmap.ui.SettingActivity;
import me.taldano.bmap.view.AimlessStatusView;

import org.jetbrains.annotations.NotNull;

public class AimlessModeActivity extends BaseActivity implements BaseRouteFragment.FavoriteSelectListener, FavoriteStore.PoiActionListener, View.OnClickListener {

    public LinearLayout rootLayout;
    public FrameLayout mapLayout;
    public FrameLayout statusLayout;
    public AimlessStatusView statusView;

    public CardView poiCard;
    public TextView poiNameText;
    public TextView poiDistanceText;
    public TextView collectionText;
    public TextView navigationText;
    public TextView detailsText;
    public TextView shareText;
    public TextView markText;

    public TrackDao trackHelper;
    public TrackModel track;
    public AimlessFragment mode0Fragment;
    public TrackMapFragment mode1Fragment;
    public TencentMapFragment3 mode2Fragment;

    /**
     * Cleared in onDestroy only while it still points at that object, so destroying an older
     * screen does not wipe a newer one.
     */
    public static AimlessModeActivity currentInstance;
    /**
     * Returns the cached instance. Only when the cache is null does it scan the application's
     * activity stack and cache the first AimlessModeActivity that is not finishing. It returns
     * null when none is found, and a cached value is returned without checking isFinishing.
     */
    public static AimlessModeActivity findAliveInstance(){
        if(currentInstance == null && BMapApplication.getInstance().getActivityStack() != null){
            for (Activity activity : BMapApplication.getInstance().getActivityStack()) {
                if (activity instanceof AimlessModeActivity && !activity.isFinishing()) {
                    currentInstance = (AimlessModeActivity) activity;
                    break;
                }
            }
        }
        return currentInstance;
    }

    /**
     * Milliseconds of the last back press that showed the exit hint. It starts at 0, so the first
     * press always shows the hint.
     */
    public long lastBackTime;

    @Override
    public void initView(int layoutResId) {
        // Runs from onCreate and again from onConfigurationChanged, so every view field is looked
        // up again each time. The dashboard is turned on here only when the current resources
        // report landscape.
        super.initView(layoutResId);
        ImmersionBarUtils.applyStatusBar(this, 0, !ThemeManager.isNightMode(this));
        ImmersionBarUtils.applyNavigationBar(this, getResources().getColor(R.color.color_dark), false);

        rootLayout = getView(R.id.lay_root);
        mapLayout = getView(R.id.lay_map);
        statusLayout = getView(R.id.lay_status);

        poiCard = getView(R.id.card_poi);
        poiNameText = getView(R.id.text_poi_name);
        poiDistanceText = getView(R.id.text_poi_distance);
        collectionText = getView(R.id.text_collection);
        navigationText = getView(R.id.text_navigation);
        detailsText = getView(R.id.text_details);
        shareText = getView(R.id.text_share);
        markText = getView(R.id.text_mark);
        statusView = getView(R.id.aimless_status);
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            statusView.showDashboard(true);
        }
        // The POI close button goes through onClick, which hides the card by calling
        // showPoiCard(null); the other buttons use method references.
        getView(R.id.btn_close_poi).setOnClickListener(this);
        getView(R.id.btn_close).setOnClickListener(this::onCloseClicked);
        getView(R.id.fab_tools).setOnClickListener(this::onToolsClicked);
        getView(R.id.fab_setting).setOnClickListener(this::onSettingClicked);
        getView(R.id.fab_search).setOnClickListener(this::onSearchClicked);
        getView(R.id.fab_line).setOnClickListener(this::onLineClicked);
    }

    /**
     * Creates the DAO on first call and reuses it afterwards. onDestroy reads the field directly,
     * so there it is null unless this getter has run.
     */
    public final TrackDao getTrackHelper(){
        if(trackHelper == null){
            trackHelper = new TrackDao(this);
        }
        return trackHelper;
    }

    /**
     * Must run before showModeFragment, which puts the track into the fragment arguments. A track
     * from the extras is reused as is; only a missing one is built and inserted.
     */
    public final void initTrack() {

        if (getExtras() != null) {
            track = getExtras().getParcelable(StringDecoder.decode(""));
        }

        if(track == null){
            //创建新轨迹记录
            track = new TrackModel();
            track.setMode(AppState.getMode());
            track.setStatus(0);
            track.setCreateTime(System.currentTimeMillis());
            // Start name and coordinates are filled only when a current POI is known; without one,
            // the track is stored with no start point.
            if(AppState.getCurrentPoi() != null) {
                track.setStartName(AppState.getCurrentPoi().getName());
                track.setStartLongitude(AppState.getCurrentPoi().getLongitude());
                track.setStartLatitude(AppState.getCurrentPoi().getLatitude());
            }
            track.setTrackType(3);
            track.setDescription(StringDecoder.decode(""));
            // The object returned by insert replaces the local one. Later steps (service extras,
            // fragment arguments, deletion by id) therefore use the stored record.
            track = getTrackHelper().insert(track);
        }

        //启动服务
        if (!AppUtils.isServiceRunning(this, AimlessModeServices.class.getName())) {
            // The service start is handed to PermissionUtils as a callback and is skipped entirely
            // when the service is already running, so one track is not recorded twice.
            PermissionUtils.requestPermission(this, this::startTrackingService);
        }
    }


    private void startTrackingService() {
        // Carries a boolean flag and the current track; track must already be set by initTrack.
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringDecoder.decode(""), true);
        bundle.putParcelable(StringDecoder.decode(""), track);
        Intent intent = new Intent(this, AimlessModeServices.class);
        intent.putExtras(bundle);

        // 针对 Android 8.0 及以上版本，使用 startForegroundService
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }


    /**
     * Builds one argument bundle (the track plus the fixed ints 3 and 0) and replaces lay_content
     * with a new fragment for mode 0, 1 or 2. Any other mode leaves the container unchanged and
     * all mode fields as they were. commitNowAllowingStateLoss executes synchronously and does not
     * throw if the state was already saved.
     */
    public final void showModeFragment() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(""), track);
        bundle.putInt(StringDecoder.decode(""), 3);
        bundle.putInt(StringDecoder.decode(""), 0);
        if (AppState.getMode() == 0) {
            mode0Fragment = AimlessFragment.newInstance();
            mode0Fragment.setArguments(bundle);
            mode0Fragment.setSelectListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.lay_content, mode0Fragment,StringDecoder.decode(""))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitNowAllowingStateLoss();
        } else if (AppState.getMode() == 1) {
            mode1Fragment = TrackMapFragment.newInstance();
            mode1Fragment.setArguments(bundle);
            mode1Fragment.setSelectListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.lay_content, mode1Fragment,StringDecoder.decode(""))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitNowAllowingStateLoss();
        } else if (AppState.getMode() == 2) {
            mode2Fragment = TencentMapFragment3.newInstance();
            mode2Fragment.setArguments(bundle);
            mode2Fragment.setSelectListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.lay_content, mode2Fragment,StringDecoder.decode(""))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitNowAllowingStateLoss();
        }
    }

    /**
     * Modes 0 and 1 move the map with moveToPoint, while mode 2 uses showPoiLocation. If the
     * matching fragment field is null, the call is dropped.
     */
    public void onTrackPointSelected(MyPoiModel track, TrackPointModel trackPoint) {
        if(AppState.getMode() == 0 && mode0Fragment != null) {
            mode0Fragment.moveToPoint(track, trackPoint);
        }
        if(AppState.getMode() == 1 && mode1Fragment != null) {
            mode1Fragment.moveToPoint(track, trackPoint);
        }
        if(AppState.getMode() == 2 && mode2Fragment != null) {
            mode2Fragment.showPoiLocation(track, trackPoint);
        }
    }

    /**
     * Null hides the card if it is visible. A non-null POI shows the straight-line distance in
     * whole metres from the current POI. Example: 850 gives "850" plus a suffix; 2600 gives "2"
     * plus a suffix, because the division is integer; 0 or less leaves the distance empty.
     */
    public void showPoiCard(MyPoiModel e) {
        if (e != null) {
            poiCard.setVisibility(View.VISIBLE);
            // AppState.getCurrentPoi must be non-null here, since getLatLng is called on its
            // result directly.
            int distance = (int) AMapUtils.calculateLineDistance(e.getLatLng(), AppState.getCurrentPoi().getLatLng());
            String distanceText = "";
            if (1000 > distance && distance > 0) {
                distanceText = distance + StringDecoder.decode("");
            } else if (1000 <= distance) {
                distanceText = (distance / 1000) + StringDecoder.decode("");
            }

            // A known address is appended on a second line; without one, an asynchronous search
            // fills it in later.
            if (!StringUtils.isNullOrEmpty(e.getAddress())) {
                distanceText = distanceText + "\n" + e.getAddress();
            } else {
                // A new searcher runs for each card shown. Its callback captures distance and e,
                // so it rebuilds the same distance text once the address arrives.
                PoiSearcher2 poiSearcher = new PoiSearcher2(this, AppState.getMode());
                poiSearcher.searchPoi(e, new PoiSearchCallback() {
                    @Override
                    public void onMessage(String message) {
                        poiSearcher.cancel();
                    }

                    @Override
                    public void onPoiResult(List<MyPoiModel> result) {
                        // Only the first result's address is used. It is stored on the POI, so
                        // reopening the card for the same object skips the search.
                        if (result != null && !result.isEmpty()) {
                            String distanceText = "";
                            e.setAddress(result.get(0).getAddress());
                            if (1000 > distance && distance > 0) {
                                distanceText = distance + StringDecoder.decode("");
                            } else if (1000 <= distance) {
                                distanceText = (distance / 1000) + StringDecoder.decode("");
                            }
                            distanceText = distanceText + "\n" + e.getAddress();
                            poiDistanceText.setText(distanceText);
                        }
                        // The searcher is cancelled after every result, empty or not, and after
                        // any message.
                        poiSearcher.cancel();
                    }

                    @Override
                    public void onShowData(String message) {

                    }

                    @Override
                    public void onNoData(String message) {

                    }

                    @Override
                    public void onSuggestionCities(List<SuggestionCity> results) {

                    }

                    @Override
                    public void close() {

                    }

                    @Override
                    public void onResult(int code, String message) {
                        // Routes result codes through onMessage, so these also cancel the
                        // searcher.
                        onMessage(message);
                    }
                });
            }

            poiNameText.setText(e.getName());
            // When a search was started, this shows the distance without the address; the callback
            // replaces it later.
            poiDistanceText.setText(distanceText);
            // Names that differ from the decoded constant get the regular layout: details appear
            // only when a phone, website or business hours exist, and navigation is visible. A
            // matching name gets coordinate info instead (price, rating, longitude/latitude and
            // address), with details and share shown and navigation hidden.
            if (!StringDecoder.decode("").equals(e.getName())) {
                if (StringUtils.isNullOrEmpty(e.getPhone()) && StringUtils.isNullOrEmpty(e.getWebsite()) && StringUtils.isNullOrEmpty(e.getBusinessHours())) {
                    detailsText.setVisibility(View.GONE);
                } else {
                    detailsText.setVisibility(View.VISIBLE);
                    detailsText.setOnClickListener(v -> onRouteClicked(e, v));
                }
                navigationText.setVisibility(View.VISIBLE);
            } else {
                String infoText = "";
                // Price and rating are cast to int, so fractions are dropped. A price of 0 or less
                // and a rating of exactly 0 are left out.
                if (e.getPrice() > 0) {
                    infoText = StringDecoder.decode("") + (int) e.getPrice() + StringDecoder.decode("");
                }
                if (e.getRating() != 0) {
                    infoText = infoText + StringDecoder.decode("") + (int) e.getRating() + StringDecoder.decode("");
                }
                infoText = infoText + "\n" + e.getLongitude() + StringDecoder.decode("") + e.getLatitude();
                if (!StringUtils.isNullOrEmpty(e.getAddress())) {
                    infoText = infoText + "\n" + e.getAddress();
                }
                poiDistanceText.setText(infoText);
                poiDistanceText.setVisibility(View.VISIBLE);
                shareText.setVisibility(View.VISIBLE);
                detailsText.setVisibility(View.VISIBLE);
                navigationText.setVisibility(View.GONE);
                detailsText.setOnClickListener(v -> onPoiInfoClicked(e, v));
            }
            // Listeners are reassigned on every call so they capture the POI and distance of the
            // card now shown.
            shareText.setOnClickListener(v -> onShareClicked(e, v));
            markText.setOnClickListener(v -> onMarkClicked(v));
            collectionText.setOnClickListener(v -> onCollectClicked(e, v));
            navigationText.setOnClickListener(v -> onNavigationClicked(distance, e, v));
        } else if(poiCard.getVisibility() == View.VISIBLE){
            poiCard.setVisibility(View.GONE);
        }
    }

    private void onMarkClicked(View v) {
        onMessage(StringDecoder.decode(""));
    }

    private void onPoiInfoClicked(MyPoiModel myPoiModel, View v) {
        showAlertDialog(StringDecoder.decode(""),
                StringDecoder.decode("") + myPoiModel.getLongitude() + StringDecoder.decode("") + myPoiModel.getLatitude()
                        + "\n" + myPoiModel.getAddress(),
                AimlessModeActivity::onEmptyDialogClick, null);
    }

    private void onRouteClicked(MyPoiModel myPoiModel, View v) {
        NavHelper.showPoi(this, myPoiModel);
    }

    private void onShareClicked(MyPoiModel myPoiModel, View v) {
        NavHelper.sharePoi(this, myPoiModel);
    }

    /**
     * A fixed value of 1 is passed when the distance does not exceed getSpeedLimitMax; otherwise
     * the configured start mode is passed. Example: with a setting of 500, a POI 300 m away passes
     * 1 and one 800 m away passes getStartMode(). The current POI is added only when known.
     */
    private void onNavigationClicked(int distance, MyPoiModel myPoiModel, View v) {
        Bundle bundle = new Bundle();
        if (distance <= SettingsStore.getInstance().getSpeedLimitMax()) {
            bundle.putInt(StringDecoder.decode(""), 1);
        } else {
            bundle.putInt(StringDecoder.decode(""), SettingsStore.getInstance().getStartMode());
        }
        if (AppState.getCurrentPoi() != null) {
            bundle.putParcelable(StringDecoder.decode(""), (AppState.getCurrentPoi()));
        }
        bundle.putParcelable(StringDecoder.decode(""), myPoiModel);
        bundle.putInt(StringDecoder.decode(""), 0);
        openActivity(NavigationActivity.class, bundle, false);

    }

    /**
     * Reveals the status view the first time an update arrives while it is GONE, then passes the
     * three values on. Before initView has bound statusView, the update is ignored.
     */
    public void updateAimlessStatus(int currentSpeed, int currentDegrees, int totalDistance) {
        if(statusView != null){
            if(statusView.getVisibility() == View.GONE){
                statusView.setVisibility(View.VISIBLE);
            }
            statusView.updateStatus(currentSpeed, currentDegrees, totalDistance);
        }
    }

    private void onCollectClicked(MyPoiModel myPoiModel, View v) {
        // This activity is passed as the PoiActionListener for the add.
        new FavoriteStore(this).addFavorite(myPoiModel, this);
    }

    private void onToolsClicked(View v) {
        NavHelper.openUri(this, StringDecoder.decode(""));
    }

    private void onSettingClicked(View v) {
        openActivity(SettingActivity.class);
    }

    private void onSearchClicked(View v) {
        // Request code 1000. onActivityResult does not check it and shows any POI returned.
        startActivityForResult(new Intent(this, SearchActivity.class), 1000);
    }

    private void onCloseClicked(View v) {
        exitOnBackPressed();
    }

    private void onLineClicked(View v) {
        NavHelper.launchDefaultApp(this, AppState.getCurrentPoi(), null);
    }

    /**
     * Example: after a hint at t=10000, a press at 11500 (1500 ms later) finishes the screen. A
     * press at 12500 shows the hint again and restarts the window.
     */
    public final void exitOnBackPressed() {
        // 两次返回间隔在2秒内才退出
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            onMessage(StringDecoder.decode(""));
            lastBackTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * No-op handler for the info dialog's button; the dialog closes by its default behaviour.
     */
    public static void onEmptyDialogClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onAimlessRefresh() {

    }

    @Override
    public void onFavoriteSelected(FavoriteModel favoriteModel) {
        // Only the fragment for the current mode receives the favorite; fragments from other modes
        // are not told.
        onMessage(StringDecoder.decode(""));
        if(AppState.getMode() == 0 && mode0Fragment != null) {
            mode0Fragment.onFavoriteAdded(favoriteModel);
        } else if(1 == AppState.getMode() && mode1Fragment != null) {
            mode1Fragment.onFavoriteAdded(favoriteModel);
        } else if(2 == AppState.getMode() && mode2Fragment != null) {
            mode2Fragment.onFavoriteAdded(favoriteModel);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        // Accepts a POI from any returning activity whose intent carries one under the decoded
        // key, and shows it on the card.
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null && data.getParcelableExtra(StringDecoder.decode("")) != null) {
            MyPoiModel point = data.getParcelableExtra(StringDecoder.decode(""));
            showPoiCard(point);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and goes through the double-press check. Other keys return false, so
        // they are not reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOnBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v){
        if (v.getId() == R.id.btn_close_poi) {
            showPoiCard(null);
        }
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // Order matters: views are bound first, initTrack then sets track, which showModeFragment
        // puts into the fragment arguments, and currentInstance is published last.
        super.onCreate(savedInstanceState);
        initView(R.layout.activity_aimless_mode);
        initTrack();
        showModeFragment();
        currentInstance = this;
    }

    @Override
    public void onConfigurationChanged(@NonNull @NotNull Configuration newConfig) {
        // Each orientation change rebinds every view and creates a fresh mode fragment; landscape
        // also turns the dashboard on.
        super.onConfigurationChanged(newConfig);
        // 横竖屏之间切换时，onConfigurationChanged被调用
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initView(R.layout.activity_aimless_mode);
            if(statusView != null){
                statusView.showDashboard(true);
            }
            showModeFragment();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initView(R.layout.activity_aimless_mode);
            showModeFragment();
        }
    }

    @Override
    public void onDestroy() {
        // While the service is still running, it is only stopped and the track is kept. Otherwise
        // the track is deleted if its distance is under 200, or if labels are off in settings.
        // Example: 150 is deleted, while 350 is kept only when isShowLabels is true.
        if (AppUtils.isServiceRunning(this, AimlessModeServices.class.getName())) {
            stopService(new Intent(this, AimlessModeServices.class));
        } else {
            if (track != null && track.getDistance() < 200 && trackHelper != null) {
                trackHelper.deleteById(track.getId());
            } else if (track != null && trackHelper != null && !SettingsStore.getInstance().isShowLabels()) {
                trackHelper.deleteById(track.getId());
            }
        }
        if (currentInstance == this) currentInstance = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The status layout follows the north-up setting each time the screen resumes, so a change
        // made in settings shows on return.
        super.onResume();
        if(statusLayout != null){
            if(SettingsStore.getInstance().isNorthUp() && statusLayout.getVisibility() == View.GONE){
                statusLayout.setVisibility(View.VISIBLE);
            } else if (!SettingsStore.getInstance().isNorthUp() && statusLayout.getVisibility() == View.VISIBLE){
                statusLayout.setVisibility(View.GONE);
            }
        }
    }
}
