/*
 * Hosts a driving map screen that embeds one of two child map fragments, picked by
 * AppState.getMapMode(), and forwards toolbar menu actions, button clicks and host callbacks to
 * it. Mode 0 uses baiduFragment and mode 1 uses favoriteFragment, and nearly every forwarding
 * method checks both the mode and that the field is non-null. initViews binds views and schedules
 * showMapFragment, and menu toggles write their choices to SettingsStore so that
 * onCreateOptionsMenu can restore them. onResume refreshes the status bar, avatar and VIP badge,
 * and orientation changes redo the status bar layout.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.services.core.SuggestionCity;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.ImmersionBarUtils;
import app.util.NavHelper;
import app.util.StringUtils;
import app.util.TaskExecutor;
import app.util.ThemeManager;

import app.literals.AppState;
import app.literals.ServerConfig;

import app.dialog.MarkerSettingDialog;

import app.sync.SettingsStore;

import app.track2.BaseFragment2;

import de.hdodenhof.circleimageview.CircleImageView;

import app.codec.StringDecoder;

import app.format.DistanceFormatter;

import java.util.List;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.model.MyPoiModel;
import app.navi.FavoriteActivity;
import app.navi.LoginActivity;
import me.taldano.bmap.ui.SearchActivity;
import me.taldano.bmap.ui.SettingActivity;
import me.taldano.bmap.ui.ToolsActivity;
import me.taldano.bmap.ui.UserActivity;

/**
 * findView, openPage, openPageWithArgs, isNavigating, setNavigating and the overridden callbacks
 * come from the base class hierarchy, not from this class.
 */
public class DriveMapFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * View fields stay null until initViews binds them, so code that can run earlier has to
     * null-check them, as setCenterImageVisible does.
     */
    public TextView poiNameText;
    public TextView poiDistanceText;
    public FloatingActionButton lineFab;
    public FloatingActionButton voiceFab;
    public FloatingActionButton moreFab;
    public FloatingActionButton favFab;
    public TextView searchText;
    public ImageView addFavButton;
    public ImageView detailsButton;

    /**
     * Menu items are captured in onCreateOptionsMenu; setNavigationMode dereferences edogItem and
     * closeItem without checks, so the options menu must exist before it runs. statusLayout is
     * assigned only by adjustStatusBarLayout on API 21+ when a view is attached.
     */
    public MenuItem mapItem;
    public MenuItem edogItem;
    public MenuItem closeItem;
    public MenuItem hotMapItem;
    public FrameLayout statusLayout;
    public CircleImageView headImage;
    public ImageView centerImage;
    public ImageView vipImage;

    /**
     * At most the field matching the current map mode is used for forwarding; setMapMode nulls the
     * other one, and showMapFragment only assigns the one for the current mode.
     */
    public BaiduMapFragment baiduFragment;
    public AmapFragment favoriteFragment;

    @Override
    public void initViews(View view) {
        // The toolbar's title is cleared before it becomes the host activity's action bar, so the
        // host does not show its own label in it.
        Toolbar toolbar = findView(view, R.id.toolbar);
        toolbar.setTitle("");
        getHostActivity().setSupportActionBar(toolbar);

        centerImage = findView(view, R.id.image_center);
        vipImage = findView(view, R.id.image_vip);
        headImage = findView(view, R.id.image_head);
        searchText = findView(view, R.id.text_search);
        poiNameText = findView(view, R.id.text_poi_name);
        poiDistanceText = findView(view, R.id.text_poi_distance);
        favFab = findView(view, R.id.fab_fav);
        voiceFab = findView(view, R.id.fab_voice);
        moreFab = findView(view, R.id.fab_more);
        lineFab = findView(view, R.id.fab_line);
        detailsButton = findView(view, R.id.btn_details);
        addFavButton = findView(view, R.id.btn_add_fav);

        searchText.setOnClickListener(this);
        favFab.setOnClickListener(this);
        voiceFab.setOnClickListener(this);
        moreFab.setOnClickListener(this);

        findView(view, R.id.lay_user).setOnClickListener(this);

        // Orientation is inferred by comparing display sides: on a 1080 x 2340 screen width is
        // smaller, so the portrait branch is taken.
        if (getDisplayWidth() < getDisplayHeight()) {
            adjustStatusBarLayout(false);
        } else {
            adjustStatusBarLayout(true);
        }

        // Creating the map is deferred by 80 ms; showMapFragment reposts itself until the fragment
        // is added, so an early run does not fail.
        TaskExecutor.getInstance().postDelayed(80, this::showMapFragment);
    }

    @Override
    public void onStopFragment() {
        // Resources are released before the application-wide services are stopped with the false
        // flag.
        releaseResources();
        BMapApplication.getInstance().stopAllServices(false);
    }

    /**
     * which is the index tapped in the six-item list built by showMoreDialog, so only 0 to 5
     * arrive here. 0 toggles navigation, 1 and 4 launch the first installed app of a candidate
     * list, 2 starts a URI intent, 3 launches one fixed package, and 5 opens ToolsActivity. Any
     * other index does nothing.
     */
    private void onMoreOptionSelected(DialogInterface dialog, int which) {
                if (which == 0) {
                    setNavigating(!isNavigating());
                    return;
                } else {
                    String packageName = null;
                    if (1 == which) {
                        try {
                            // Candidates are checked in order and the first installed one wins, so
                            // the order of this chain sets priority.
                            if (AppUtils.isAppInstalled(getHostActivity(), StringDecoder.decode(""))) {
                                packageName = StringDecoder.decode("");
                            } else if (AppUtils.isAppInstalled(getHostActivity(), StringDecoder.decode(""))) {
                                packageName = StringDecoder.decode("");
                            } else if (AppUtils.isAppInstalled(getHostActivity(), StringDecoder.decode(""))) {
                                packageName = StringDecoder.decode("");
                            } else if (AppUtils.isAppInstalled(getHostActivity(), StringDecoder.decode(""))) {
                                packageName = StringDecoder.decode("");
                            } else if (AppUtils.isAppInstalled(getHostActivity(), StringDecoder.decode(""))) {
                                packageName = StringDecoder.decode("");
                            }
                            if (packageName != null) {
                                NavHelper.launchApp(getHostActivity(), packageName);
                            } else {
                                // When no candidate is installed, a generic intent built from an
                                // action and a category is started in a new task. Any failure,
                                // such as the ActivityNotFoundException that startActivity throws
                                // when no activity matches, is logged and reported through
                                // onMessage.
                                Intent intent = new Intent(StringDecoder.decode(""));
                                intent.addCategory(StringDecoder.decode(""));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            onMessage(StringDecoder.decode(""));
                            return;
                        }
                    } else if (2 == which) {
                        try {
                            // The action and URI are both fixed; a parse or start failure is
                            // logged and shown as a message instead of crashing.
                            Intent intent = new Intent(StringDecoder.decode(""), Uri.parse(StringDecoder.decode("")));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            onMessage(StringDecoder.decode(""));
                        }
                        return;
                    } else if (3 == which) {
                        // NavHelper.launchApp returns false when it could not launch, which is the
                        // only failure signal used here.
                        if (!NavHelper.launchApp(getHostActivity(), StringDecoder.decode(""))) {
                            onMessage(StringDecoder.decode(""));
                        }
                    } else if (4 == which) {

                        // Same first-installed-wins search as index 1, but with no generic
                        // fallback: if nothing matches, or the launch fails, only a message is
                        // shown.
                        if (AppUtils.isAppInstalled(getHostActivity(), StringDecoder.decode(""))) {
                            packageName = StringDecoder.decode("");
                        } else if (AppUtils.isAppInstalled(getHostActivity(), StringDecoder.decode(""))) {
                            packageName = StringDecoder.decode("");
                        } else if (AppUtils.isAppInstalled(getHostActivity(), StringDecoder.decode(""))) {
                            packageName = StringDecoder.decode("");
                        } else if (AppUtils.isAppInstalled(getHostActivity(), StringDecoder.decode(""))) {
                            packageName = StringDecoder.decode("");
                        } else if (AppUtils.isAppInstalled(getHostActivity(), StringDecoder.decode(""))) {
                            packageName = StringDecoder.decode("");
                        }

                        if (packageName != null) {
                            if (!NavHelper.launchApp(getHostActivity(), packageName)) {
                                onMessage(StringDecoder.decode(""));
                            }
                        } else {
                            onMessage(StringDecoder.decode(""));
                        }

                    } else if (5 == which) {
                        // Opens the same tools page with the same int extra 7 as the action_tools
                        // menu item.
                        Bundle bundle = new Bundle();
                        bundle.putInt(StringDecoder.decode(""),
                                7);
                        openPageWithArgs(ToolsActivity.class, bundle);
                    }
                }
            }

    /**
     * The message is built from longitude and latitude joined by fixed strings, then the address
     * on a new line. The positive button does nothing and there is no negative handler, so the
     * dialog only displays information.
     */
    private void showPoiDetailsDialog(MyPoiModel gpsModel, View view) {
        showConfirmDialog(StringDecoder.decode(""),
                StringDecoder.decode("") + gpsModel.getLongitude() + StringDecoder.decode("") + gpsModel.getLatitude() + "\n" + gpsModel.getAddress(),
                (dialog, which) -> ignoreDialogClick(dialog, which), null);
    }

    /**
     * Passed to MarkerSettingDialog as its callback, so the active map reloads its data after
     * marker settings change; the dialog argument is not read.
     */
    private void refreshFragment(DialogInterface dialog) {
                // 刷新地图
                if (AppState.getMapMode() == 0 && baiduFragment != null) {
                    baiduFragment.refreshData();
                } else if (1 == AppState.getMapMode() && favoriteFragment != null) {
                    favoriteFragment.refreshData();
                }
    }

    /**
     * Turning the compass on needs AppUtils.isVipActive(). Without it the item stays unchecked,
     * false is saved, both maps have the compass disabled, and a prompt opens whose positive
     * action runs clearNavigation. Both fragments are updated whatever the mode, each only if
     * non-null.
     */
    public final void toggleCompass(MenuItem targetItem) {
        if (!targetItem.isChecked()) {
            // 关闭 -> 开启
            if (AppUtils.isVipActive()) {
                // 付费
                SettingsStore.getInstance().saveCompactMode(true);
                targetItem.setChecked(true);
                if (baiduFragment != null) {
                    baiduFragment.setCompassEnabled(true);
                }
                if (favoriteFragment != null) {
                    favoriteFragment.setCompassEnabled(true);
                }
            } else {
                targetItem.setChecked(false);
                SettingsStore.getInstance().saveCompactMode(false);
                // 未付费
                showConfirmDialog(null,
                        StringDecoder.decode(""),
                        (dialog, which) -> clearNavigation(dialog, which),
                        (dialog, which) -> ignoreDialogCancel(dialog, which));
                if (baiduFragment != null) {
                    baiduFragment.setCompassEnabled(false);
                }
                if (favoriteFragment != null) {
                    favoriteFragment.setCompassEnabled(false);
                }
            }

        } else {
            // 开启 - > 关闭
            targetItem.setChecked(false);
            SettingsStore.getInstance().saveCompactMode(false);
            if (baiduFragment != null) {
                baiduFragment.setCompassEnabled(false);
            }
            if (favoriteFragment != null) {
                favoriteFragment.setCompassEnabled(false);
            }
        }
    }

    public final void toggleSatellite(MenuItem targetItem) {
        // Each mode works on its own fragment; for a mode other than 0 or 1, or a null fragment,
        // nothing changes and nothing is saved.
        SettingsStore settingsStore = SettingsStore.getInstance();
        if (AppState.getMapMode() == 0 && baiduFragment != null) {
            // Any type other than 1 counts as on and switches to type 1, otherwise type 2 is set.
            // Example: type 2 gives isOn true, so setMapType(1) and saveCloud(false); a second tap
            // reads 1, sets 2 and saves true.
            boolean isOn = baiduFragment.getMapType() != 1;
            if (isOn) {
                targetItem.setTitle(StringDecoder.decode(""));
                baiduFragment.setMapType(1);
            } else {
                targetItem.setTitle(StringDecoder.decode(""));
                baiduFragment.setMapType(2);
            }
            settingsStore.saveCloud(!isOn);
        } else if (AppState.getMapMode() == 1 && favoriteFragment != null) {
            // For this fragment, types 1 and 3 both count as the state being left, and themes 9
            // and 10 pick 3 instead of 1, so both themes flip between 3 and 2.
            boolean isOn = (favoriteFragment.getMapType() != 1 && favoriteFragment.getMapType() != 3);
            if (isOn) {
                targetItem.setTitle(StringDecoder.decode(""));
                if (!ThemeManager.isTheme(10) && !ThemeManager.isTheme(9)) {
                    favoriteFragment.setMapType(1);
                } else {
                    favoriteFragment.setMapType(3);
                }
            } else {
                targetItem.setTitle(StringDecoder.decode(""));
                favoriteFragment.setMapType(2);
            }
            settingsStore.saveCloud(!isOn);
        }
    }

    /**
     * The isLandscape argument is not consulted; the layout is rebuilt from the current status bar
     * height each time. Nothing happens below API 21 or before the fragment's view exists.
     */
    public final void adjustStatusBarLayout(boolean isLandscape) {
        int statusBarHeight = ImmersionBarUtils.getStatusBarHeight(getHostActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getView() != null) {
            CardView cardView = findView(getView(),
                    R.id.card_view);
            // The search card is 45 dp tall and sits below the status bar: topMargin is a 10 dp
            // gap plus statusBarHeight, for example 30 + 72 = 102 px if 10 dp converts to 30 px.
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,
                    AppUtils.dp2px(getHostActivity(), 45));

            params.topMargin = AppUtils.dp2px(getHostActivity(), 10) + statusBarHeight;
            params.rightMargin = AppUtils.dp2px(getHostActivity(), 10);
            params.leftMargin = AppUtils.dp2px(getHostActivity(), 10);
            params.bottomMargin = AppUtils.dp2px(getHostActivity(), 10);
            cardView.setLayoutParams(params);
            // lay_status is sized to exactly the status bar height so it fills the strip behind
            // the bar that the card is pushed below.
            statusLayout = findView(getView(), R.id.lay_status);
            statusLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
            statusLayout.setVisibility(View.VISIBLE);

            // The third argument is false for themes 9 and 10 and true otherwise, the same split
            // used for the navigation bar below.
            ImmersionBarUtils.applyStatusBar(getHostActivity(), 0, !ThemeManager.isTheme(10) && !ThemeManager.isTheme(9));

            // Navigation bar colouring runs only on API 26+: theme 10 uses the primary colour,
            // theme 9 black, and other themes the background colour with the flag set to true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (ThemeManager.isTheme(10)) {
                    ImmersionBarUtils.applyNavigationBar(getHostActivity(), ThemeManager.getPrimaryColor(getHostActivity()), false);
                } else if (ThemeManager.isTheme(9)) {
                    ImmersionBarUtils.applyNavigationBar(getHostActivity(), Color.BLACK, false);
                } else {
                    ImmersionBarUtils.applyNavigationBar(getHostActivity(), getHostActivity().getResources().getColor(R.color.colorBackground), true);
                }
            }
        }
    }

    public void toggleRealTimeTraffic(MenuItem targetItem) {
        SettingsStore settingsStore = SettingsStore.getInstance();
        if (AppState.getMapMode() == 0 && baiduFragment != null) {
            // The new state is the negation of what the active fragment reports, so the menu check
            // and the saved value always follow the map rather than the old check mark.
            boolean isChecked = !baiduFragment.isTrafficEnabled();
            baiduFragment.setTrafficEnabled(isChecked);
            targetItem.setChecked(isChecked);
            settingsStore.saveOffline(isChecked);
        } else if (AppState.getMapMode() == 1 && favoriteFragment != null) {
            boolean isChecked = !favoriteFragment.isTrafficEnabled();
            favoriteFragment.setTrafficEnabled(isChecked);
            targetItem.setChecked(isChecked);
            settingsStore.saveOffline(isChecked);
        }
    }

    public final void openSearch() {
        // The trimmed search text is forwarded as an extra only when it differs from both fixed
        // strings compared against.
        String mapName = searchText.getText().toString().trim();
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(""), 0);
        if (!StringDecoder.decode("").equals(mapName) && !StringDecoder.decode("").equals(mapName)) {
            bundle.putString(StringDecoder.decode(""), mapName);
        }
        bundle.putString(StringDecoder.decode(""),
                StringDecoder.decode(""));
        Intent intent = new Intent(getHostActivity(), SearchActivity.class);
        intent.putExtras(bundle);
        // Request code 1000 identifies this search in the returned activity result; afterwards the
        // search text is reset and the panel is closed with state 0 and no content.
        startActivityForResult(intent, 1000);
        searchText.setText(StringDecoder.decode(""));
        setPanelState(0, null, null, null, false);
    }

    public final void showMapFragment() {
        // 地图模式
        if (AppState.getMapMode() == 2) {
            AppState.setMapMode(0);
        }
        // 防止 Fragment 未加载到 Activity 导致 null 指针
        if (!isAdded()) {
            TaskExecutor.getInstance().postDelayed(100, this::showMapFragment);
            return;
        }
        if (AppState.getMapMode() == 0) {
            // Each call creates a new child and replaces whatever is in lay_content.
            // commitNowAllowingStateLoss runs synchronously and does not throw if the host state
            // was already saved; a mode other than 0 or 1 leaves the container untouched.
            baiduFragment = BaiduMapFragment.newInstance();
            baiduFragment.setHostFragment(DriveMapFragment.this);
            getChildFragmentManager().beginTransaction().replace(R.id.lay_content, baiduFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitNowAllowingStateLoss();
        } else if (AppState.getMapMode() == 1) {
            favoriteFragment = AmapFragment.newInstance();
            favoriteFragment.setHostFragment(DriveMapFragment.this);
            getChildFragmentManager().beginTransaction().replace(R.id.lay_content, favoriteFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitNowAllowingStateLoss();
        }
    }

    /**
     * The null check covers calls from the child maps that arrive before initViews has bound the
     * view.
     */
    public void setCenterImageVisible(boolean isShow) {
        if (centerImage != null) {
            centerImage.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public final void showMoreDialog() {
        // 对话框
        CharSequence[] appsWindow;
        if (isNavigating()) {
            appsWindow = new CharSequence[]{
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
            };
        } else {
            appsWindow = new CharSequence[]{
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
            };
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getHostActivity());
        alertDialog.setTitle(StringDecoder.decode(""));
        alertDialog.setItems(appsWindow, (dialog, which) -> onMoreOptionSelected(dialog, which));
        DialogUtils.showDialogSafely(alertDialog.create());
    }

    public final void showFavorites(MenuItem item) {
        // The item argument is not read; the dialog's callback refreshes whichever map is active
        // once the settings change.
        MarkerSettingDialog settingDialog = new MarkerSettingDialog(getHostActivity(),  dialog -> refreshFragment(dialog));
        settingDialog.showDialog();
    }

    @SuppressLint("RestrictedApi")
    public void animateCardView(boolean isShow) {
        // 防空安全检查
        if (getView() == null) return;
        CardView cardView = findView(getView(), R.id.card_view);
        LinearLayout layoutOpt = findView(getView(), R.id.lay_opt);
        if (isShow) {
            // Views are made visible before the 0 to 1 scale starts, so the grow animation has
            // something to draw.
            cardView.setVisibility(View.VISIBLE);
            layoutOpt.setVisibility(View.VISIBLE);
            Animation showAnim = new ScaleAnimation(0, 1, 0, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            showAnim.setDuration(250);
            cardView.startAnimation(showAnim);
            layoutOpt.startAnimation(showAnim);
        } else {
            // The 1 to 0 scale is started, and then both views are set to GONE right away.
            Animation hideAnim = new ScaleAnimation(1, 0, 1, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            hideAnim.setDuration(250);
            cardView.startAnimation(hideAnim);
            layoutOpt.startAnimation(hideAnim);
            cardView.setVisibility(View.GONE);
            layoutOpt.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideProgress() {
        // getView() is null before onCreateView or after the view is destroyed, so the progress
        // bar is hidden only when the view exists.
        if (getView() != null) {
            findView(getView(), R.id.progress_map).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPoiSelected(MyPoiModel myPoiModel) {
        if (AppState.getMapMode() == 0 && baiduFragment != null) {
            baiduFragment.selectPoi(myPoiModel);
        } else if (AppState.getMapMode() == 1 && favoriteFragment != null) {
            favoriteFragment.selectPoi(myPoiModel);
        }
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void switchMapMode() {
        // Only modes 0 and 1 swap with each other; any other mode leaves the map as it is.
        if (AppState.getMapMode() == 0) {
            setMapMode(1);
        } else if (AppState.getMapMode() == 1) {
            setMapMode(0);
        }
    }

    @Override
    public void setMapMode(int mode) {
        // super.setMapMode runs before the attach check, so on a retry through restoreMapMode it
        // runs again with the same mode.
        super.setMapMode(mode);
        // 防止 Fragment 未加载到 Activity 导致 null 指针
        if (!isAdded()) {
            // Not attached yet: retry after 100 ms through restoreMapMode, which calls this method
            // again until isAdded() is true.
            TaskExecutor.getInstance().postDelayed(100, () -> restoreMapMode(mode));
            return;
        }
        // A new child instance replaces the container, AppState is updated, and the other map
        // field is set to null so that mode checks and null checks elsewhere agree. Unlike
        // showMapFragment, setHostFragment is not called here.
        if (mode == 1) {
            favoriteFragment = AmapFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.lay_content, favoriteFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitNowAllowingStateLoss();
            AppState.setMapMode(1);
            if (mapItem != null) mapItem.setTitle(StringDecoder.decode(""));
            baiduFragment = null;
        } else if (mode == 0) {
            baiduFragment = BaiduMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.lay_content, baiduFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitNowAllowingStateLoss();
            AppState.setMapMode(0);
            if (mapItem != null) mapItem.setTitle(StringDecoder.decode(""));
            favoriteFragment = null;
        }
        // The saved value is read back from AppState, so for a mode other than 0 or 1 the
        // unchanged current mode is saved.
        SettingsStore.getInstance().saveOptionalLevel(AppState.getMapMode());
        // 热力图按钮显示
        if (hotMapItem != null) {
            hotMapItem.setVisible(AppState.getMapMode() == 0);
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh bundle is made on every click but only the favourites branch fills and passes
        // it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.text_search:
                openSearch();
                break;
            case R.id.fab_fav:
                bundle.putString(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                openPageWithArgs(FavoriteActivity.class, bundle);
                break;
            case R.id.fab_voice:
                startVoiceInput();
                break;
            case R.id.fab_more:
                showMoreDialog();
                break;
            case R.id.lay_user:
                // With no current user the login page opens; otherwise the user page.
                if (AppState.getCurrentUser() == null) {
                    openPage(LoginActivity.class);
                } else {
                    openPage(UserActivity.class);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An undefined orientation is treated like landscape; square or other values fall to
        // default and change nothing.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
            case Configuration.ORIENTATION_LANDSCAPE:
                adjustStatusBarLayout(true);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                adjustStatusBarLayout(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Items are looked up after inflation, so their ids must exist in main_drive or findItem
        // returns null and the setChecked calls below fail.
        inflater.inflate(R.menu.main_drive, menu);
        // 初始化工具栏按钮状态
        closeItem = menu.findItem(R.id.action_close);
        mapItem = menu.findItem(R.id.action_map);
        edogItem = menu.findItem(R.id.action_edog);
        hotMapItem = menu.findItem(R.id.action_hot_map);
        // Initial check states come from SettingsStore, so toggles saved earlier are shown again
        // when the menu is rebuilt.
        hotMapItem.setChecked(SettingsStore.getInstance().isShowAll());
        hotMapItem.setVisible(AppState.getMapMode() == 0);

        MenuItem traffic = menu.findItem(R.id.action_real_time_traffic);
        traffic.setChecked(SettingsStore.getInstance().isSoundOn());
        // 地图模式
        String mapMode = AppState.getMapMode() == 0 ? "" : "";
        mapItem.setTitle(StringDecoder.decode(mapMode));
        if (SettingsStore.getInstance().isRecording()) {
            menu.findItem(R.id.action_satellite_map).setTitle(StringDecoder.decode(""));
        } else {
            menu.findItem(R.id.action_satellite_map).setTitle(StringDecoder.decode(""));
        }
        if (SettingsStore.getInstance().isFavorite()) {
            menu.findItem(R.id.action_show_compass).setChecked(true);
        } else {
            menu.findItem(R.id.action_show_compass).setChecked(false);
        }
        // The landscape item is checked only for a saved landscape value; otherwise it keeps its
        // inflated state.
        if (SettingsStore.getInstance().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // 锁定横屏
            menu.findItem(R.id.action_landscape).setChecked(true);
        }

    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to super.onOptionsItemSelected, whose result is returned, so
        // handled items are still reported to the base class.
        int i = item.getItemId();
        if (R.id.action_close == i) {
            // 退出导航
            if (isNavigating()) {
                setNavigating(false);
            }
            if (AppState.getMapMode() == 0 && baiduFragment != null) {
                baiduFragment.clearSelection();
            } else if (AppState.getMapMode() == 1 && favoriteFragment != null) {
                favoriteFragment.clearSelection();
            }
            updatePoiCard(null, -1);
            closeItem.setVisible(false);
            searchText.setText(StringDecoder.decode(""));
        } else if (R.id.action_real_time_traffic == i) {
            toggleRealTimeTraffic(item);
        } else if (R.id.action_satellite_map == i) {
            toggleSatellite(item);
        } else if (R.id.action_setting == i) {
            // 参数设置
            openPage(SettingActivity.class);
        } else if (R.id.action_tools == i) {
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.decode(""), 7);
            openPageWithArgs(ToolsActivity.class, bundle);
        } else if (R.id.action_show_fav == i) {
            showFavorites(item);
        } else if (R.id.action_map == i) {
            // 切换地图
            if (StringDecoder.decode("").equals(mapItem.getTitle().toString())) {
                mapItem.setTitle(StringDecoder.decode(""));
            } else if (StringDecoder.decode("").equals(mapItem.getTitle().toString())) {
                mapItem.setTitle(StringDecoder.decode(""));
            }
            switchMapMode();
        } else if (R.id.action_edog == i) {
            // 电子眼
            if (item.isChecked()) {
                setNavigating(false);
            } else {
                setNavigating(true);
            }
        } else if (R.id.action_show_compass == i) {
            toggleCompass(item);
        } else if (R.id.action_landscape == i) {
            // 锁定横屏
            boolean isLandscape = true;
            // The check mark is flipped first, and the new state picks the branch. The saved
            // numbers 0 and 2 equal ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE and
            // SCREEN_ORIENTATION_USER.
            if (item.isChecked()) {
                isLandscape = false;
            }
            item.setChecked(isLandscape);
            if (isLandscape) {
                // 锁定横屏
                SettingsStore.getInstance().saveSpeedLimit(0);
                getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                // 跟随系统
                SettingsStore.getInstance().saveSpeedLimit(2);
                getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        } else if (R.id.action_hot_map == i) {
            // Outside mode 0, or with no baiduFragment, the tap is ignored and the check mark does
            // not change.
            if (AppState.getMapMode() == 0 && baiduFragment != null) {
                boolean isChecked = true;
                if (item.isChecked()) {
                    isChecked = false;
                }
                item.setChecked(isChecked);
                baiduFragment.setHotMapVisible(isChecked);
                SettingsStore.getInstance().saveRepeat(isChecked);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        SettingsStore settingsStore = SettingsStore.getInstance();
        // The status strip is 0x55000000, black at alpha 0x55 (85 of 255, about a third opaque),
        // when isNorthUp is set, and transparent otherwise. Themes 9 and 10 below API 23 keep the
        // tinted strip in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!ThemeManager.isTheme(9) && !ThemeManager.isTheme(10)) {
                if (statusLayout != null) {
                    if (settingsStore.isNorthUp()) {
                        statusLayout.setBackgroundColor(0x55000000);
                    } else {
                        statusLayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                ImmersionBarUtils.applyStatusBar(getHostActivity(), Color.TRANSPARENT, true);
            } else {
                if (statusLayout != null) {
                    if (settingsStore.isNorthUp()) {
                        statusLayout.setBackgroundColor(0x55000000);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            statusLayout.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            statusLayout.setBackgroundColor(0x55000000);
                        }
                    }
                }
                ImmersionBarUtils.applyStatusBar(getHostActivity(), Color.TRANSPARENT, false);
            }
        }
        // 头像
        if (AppState.getCurrentUser() != null && !StringUtils.isNullOrEmpty(AppState.getCurrentUser().getAvatarUrl())) {
            try {
                if (AppState.getCurrentUser().getAvatarUrl().startsWith(StringDecoder.decode("")) || AppState.getCurrentUser().getAvatarUrl().startsWith(StringDecoder.decode(""))) {
                    // 直接根据URL加载用户头像
                    Glide.with(this).load(AppState.getCurrentUser().getAvatarUrl()).into(headImage);
                } else {
                    // 通过相对路径加载用户头像
                    Glide.with(this).load(ServerConfig.getBaseUrl() + AppState.getCurrentUser().getAvatarUrl()).into(headImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No user or no avatar URL resets the image to the default account icon, so a previous
            // user's avatar does not remain.
            headImage.setImageResource(R.drawable.ic_account_circle_black_36dp);
        }
        // The badge shows only for VIP users, with the expired icon when AppUtils.isVipActive() is
        // false, and is hidden for everyone else.
        if (AppState.getCurrentUser() != null && AppState.getCurrentUser().isVip()) {
            if (AppUtils.isVipActive()) {
                vipImage.setImageResource(R.drawable.icon_vip);
            } else {
                vipImage.setImageResource(R.drawable.icon_vip_time_out);
            }
            vipImage.setVisibility(View.VISIBLE);
        } else {
            vipImage.setVisibility(View.GONE);
        }
        // Only on the first resume, and only for start mode 0, the search is hidden and map mode 0
        // is set.
        if (isFirstResume()) {
            // 默认显示地图模式
            if (AppState.getStartMode() == 0) {
                setSearchVisible(false);
                setMapMode(0);
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main_drive, container, false);
    }

    @Override
    public void setNavigationMode(boolean turnOn) {
        // The active map is updated first; then the menu items and search text follow, which needs
        // the menu to exist. Turning on hides the centre image, and turning off leaves it as it
        // is.
        if (AppState.getMapMode() == 0 && baiduFragment != null) {
            baiduFragment.applyNavigationMode(turnOn);
        } else if (AppState.getMapMode() == 1 && favoriteFragment != null) {
            favoriteFragment.applyNavigationMode(turnOn);
        }
        edogItem.setChecked(turnOn);
        closeItem.setVisible(turnOn);
        if (turnOn) {
            searchText.setText(StringDecoder.decode(""));
            centerImage.setVisibility(View.GONE);
        } else {
            searchText.setText(StringDecoder.decode(""));
        }
    }

    @Override
    public void onMapStatusChanged(int mode, int width, int height) {
    }

    @Override
    public void onFavoriteSelected(FavoriteModel favoriteModel) {
        // A message is shown first, then the favourite is drawn on the map for the current mode if
        // that map exists.
        onMessage(StringDecoder.decode(""));
        if (AppState.getMapMode() == 0 && baiduFragment != null) {
            // 显示收藏点
            baiduFragment.showFavorite(favoriteModel);
        } else if (1 == AppState.getMapMode() && favoriteFragment != null) {
            favoriteFragment.showFavorite(favoriteModel);
        }
    }

    @Override
    public boolean isTrafficVisible() {
        // Traffic visibility is reported as the search visibility state from the base class.
        return isSearchVisible();
    }

    @Override
    public void updatePoiCard(MyPoiModel model, int distance) {
        // A null model means the card shows the current location, as in the close action's
        // updatePoiCard(null, -1); AppState.getCurrentLocation() must then be non-null.
        if (model == null) {
            model = AppState.getCurrentLocation();
        }
        // When the name equals the fixed string, the distance comes from the model and is
        // truncated to int (1234.9 becomes 1234), the address is preferred over the name, and
        // details opens the coordinates dialog. Otherwise the distance argument is shown and
        // details opens the POI through NavHelper.
        if (StringDecoder.decode("").equals(model.getName())) {
            poiDistanceText.setText(StringDecoder.decode("") + DistanceFormatter.format((int) model.getDistance()));
            poiNameText.setText(StringUtils.isNullOrEmpty(model.getAddress()) ? model.getName() : model.getAddress());
            // model is reassigned above, so lambdas need an effectively final copy to capture.
            MyPoiModel finalModel = model;
            detailsButton.setOnClickListener(v -> showPoiDetailsDialog(finalModel, v));
        } else {
            poiNameText.setText(model.getName());
            poiDistanceText.setText(DistanceFormatter.format(distance));
            MyPoiModel finalModel = model;
            detailsButton.setOnClickListener(v -> navigateToPoi(finalModel, v));
        }
        MyPoiModel finalModel = model;
        // The route and favourite buttons are rebound on every call, so they always act on the
        // model last shown.
        lineFab.setOnClickListener(v -> startRoutePlan(finalModel, v));
        addFavButton.setOnClickListener(v -> addPoiToFavorites(finalModel, v));
    }

    @Override
    public void onPoiListLoaded(List<MyPoiModel> poiList) {
    }

    @Override
    public void onSuggestionCities(List<SuggestionCity> cityList) {
    }

    /**
     * Positive action of the VIP prompt in toggleCompass: it opens the main page through NavHelper
     * with a null type.
     */
    private void clearNavigation(DialogInterface dialog, int which) {
        NavHelper.openMainWithType(this.getHostActivity(), null);
    }

    /**
     * No-op handler used as the prompt's negative button in toggleCompass, so that button only
     * dismisses the dialog.
     */
    public static void ignoreDialogCancel(DialogInterface dialog, int which) {
    }

    @Override
    public boolean isDarkMode() {
        // Themes 10 and 9 count as dark whatever the system setting; other themes follow
        // ThemeManager.isNightMode.
        return ThemeManager.isTheme(10) || ThemeManager.isTheme(9) || ThemeManager.isNightMode(this.getHostActivity());
    }

    /**
     * Target of the 100 ms retry posted by setMapMode while the fragment is not yet attached.
     */
    private void restoreMapMode(int targetMode) {
        this.setMapMode(targetMode);
    }

    /**
     * No-op positive handler for the POI details dialog.
     */
    public static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    /**
     * Click adapter for the details button; the clicked view is passed but not read.
     */
    private void navigateToPoi(MyPoiModel targetPoi, View source) {
        NavHelper.showPoi(this.getHostActivity(), targetPoi);
    }

    /**
     * Plans a route from the current location to the POI the card was bound to.
     */
    private void startRoutePlan(MyPoiModel endPoint, View view) {
        NavHelper.openRoute(this.getHostActivity(), AppState.getCurrentLocation(), endPoint);
    }

    /**
     * Click adapter that saves the card's POI through the base class's addToFavorites.
     */
    private void addPoiToFavorites(MyPoiModel targetPoi, View source) {
        this.addToFavorites(targetPoi);
    }

}
