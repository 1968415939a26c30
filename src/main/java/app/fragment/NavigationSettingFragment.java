/*
 * Shows the navigation settings page: it binds the views, fills them from the SettingsStore
 * singleton, and writes each user edit straight back to that store. Clicks on rows, switches and
 * check boxes all go through onClick. Five views also report through the two onCheckedChanged
 * overloads, but only after a 600 ms delay that follows loadSettings. Route option clicks call
 * setRouteTypeByMode, which flags whichever route screen singletons are alive. The overlay and
 * notification toggles check system permissions, and the overlay result comes back through
 * onActivityResult under request code 123. onResume rereads the distance summary and one switch
 * from the store.
 */
package app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;

import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import app.util.NavHelper;
import app.util.AppUtils;
import app.util.TaskExecutor;

import app.codec.StringDecoder;

import app.navi.MapSettingActivity;
import app.navi.NavigationActivity;

import me.taldano.bmap.R;
import me.taldano.bmap.ui.BaseScreenA;

import app.track2.BaseFragment;

import app.sync.SettingsStore;
import app.sync.VipCheckTaskB;

/**
 * The fragment is its own click, switch and radio listener, so every callback picks its branch by
 * the id of the view that fired.
 */
public class NavigationSettingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * These switches are assigned in initViews and stay null until onViewCreated has run; most
     * methods below dereference them without checks.
     */
    public SwitchCompat useAmapSwitch, twoDSwitch, onlySwitch, northSwitch, showReplaySwitch,
            autoDogSwitch, autoTrackSwitch, floatWindowSwitch, navigationNotifySwitch;

    /**
     * The route boxes fall into three groups. The first four feed mode 1. The _1 boxes are an
     * exclusive priority set stored as one code through saveInterval (mode 0). The _2 boxes are
     * independent flags (mode 2).
     */
    public CheckBox congestionCheck, costCheck, avoidHighSpeedCheck, highSpeedCheck, defaultCheck, congestionPriorityCheck, timePriorityCheck, noTollCheck, economicCheck, avoidHighSpeedPriorityCheck,
            highSpeedPriorityCheck, distancePriorityCheck, bigRoadCheck, timeCheck, tollCheck, congestionAvoidCheck, avoidHighSpeedOptionCheck, highSpeedOptionCheck, avoidCovidCheck;

    public TextView ttsDistanceText;
    public RadioGroup gpsGroup;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_navigation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run before loadSettings, because loadSettings writes into the fields that
        // initViews assigns.
        initViews(view);
        loadSettings();
    }

    @Override
    public void initViews(View v) {
        // Each findViewIn result is cast without a check, so every id must name a view of the cast
        // type in fragment_setting_navigation, or a ClassCastException is thrown here.
        autoDogSwitch = (SwitchCompat) findViewIn(v, R.id.check_auto_dog);
        autoTrackSwitch = (SwitchCompat) findViewIn(v, R.id.check_auto_track);
        useAmapSwitch = (SwitchCompat) findViewIn(v, R.id.check_use_amap);
        floatWindowSwitch = (SwitchCompat) findViewIn(v, R.id.check_float_window_navigation);
        navigationNotifySwitch = (SwitchCompat) findViewIn(v, R.id.check_navigation_notify);

        congestionCheck = (CheckBox) findViewIn(v, R.id.check_congestion);
        costCheck = (CheckBox) findViewIn(v, R.id.check_cost);
        avoidHighSpeedCheck = (CheckBox) findViewIn(v, R.id.check_avoidhightspeed);
        highSpeedCheck = (CheckBox) findViewIn(v, R.id.check_hightspeed);

        defaultCheck = (CheckBox) findViewIn(v, R.id.check_default_1);
        congestionPriorityCheck = (CheckBox) findViewIn(v, R.id.check_congestion_1);
        timePriorityCheck = (CheckBox) findViewIn(v, R.id.check_time_1);
        noTollCheck = (CheckBox) findViewIn(v, R.id.check_notoll);
        economicCheck = (CheckBox) findViewIn(v, R.id.check_economic);
        avoidHighSpeedPriorityCheck = (CheckBox) findViewIn(v, R.id.check_avoidhightspeed_1);
        highSpeedPriorityCheck = (CheckBox) findViewIn(v, R.id.check_hightspeed_1);
        distancePriorityCheck = (CheckBox) findViewIn(v, R.id.check_distance_1);

        bigRoadCheck = (CheckBox) findViewIn(v, R.id.check_big_road_2);
        timeCheck = (CheckBox) findViewIn(v, R.id.check_time_2);
        tollCheck = (CheckBox) findViewIn(v, R.id.check_toll_2);
        congestionAvoidCheck = (CheckBox) findViewIn(v, R.id.check_congestion_2);
        avoidHighSpeedOptionCheck = (CheckBox) findViewIn(v, R.id.check_avoidhightspeed_2);
        highSpeedOptionCheck = (CheckBox) findViewIn(v, R.id.check_hightspeed_2);
        avoidCovidCheck = (CheckBox) findViewIn(v, R.id.check_avoid_covid_2);

        onlySwitch = (SwitchCompat) findViewIn(v, R.id.check_only);
        northSwitch = (SwitchCompat) findViewIn(v, R.id.switch_north);
        twoDSwitch = (SwitchCompat) findViewIn(v, R.id.switch_2d);
        showReplaySwitch = (SwitchCompat) findViewIn(v, R.id.switch_show_replay);

        gpsGroup = (RadioGroup) findViewIn(v, R.id.group_gps);
        ttsDistanceText = (TextView) findViewIn(v, R.id.text_tts_distance);

        // Only click listeners are set here. The checked-change listeners for the other switches
        // and the radio group are added later by setSwitchListeners.
        autoDogSwitch.setOnClickListener(this);
        useAmapSwitch.setOnClickListener(this);
        autoTrackSwitch.setOnClickListener(this);
        floatWindowSwitch.setOnClickListener(this);
        navigationNotifySwitch.setOnClickListener(this);

        congestionCheck.setOnClickListener(this);
        costCheck.setOnClickListener(this);
        avoidHighSpeedCheck.setOnClickListener(this);
        highSpeedCheck.setOnClickListener(this);

        defaultCheck.setOnClickListener(this);
        congestionPriorityCheck.setOnClickListener(this);
        timePriorityCheck.setOnClickListener(this);
        noTollCheck.setOnClickListener(this);
        economicCheck.setOnClickListener(this);
        avoidHighSpeedPriorityCheck.setOnClickListener(this);
        highSpeedPriorityCheck.setOnClickListener(this);
        distancePriorityCheck.setOnClickListener(this);

        bigRoadCheck.setOnClickListener(this);
        timeCheck.setOnClickListener(this);
        tollCheck.setOnClickListener(this);
        congestionAvoidCheck.setOnClickListener(this);
        avoidHighSpeedOptionCheck.setOnClickListener(this);
        highSpeedOptionCheck.setOnClickListener(this);
        avoidCovidCheck.setOnClickListener(this);

        // Whole row containers are clickable as well. In onClick most row ids flip their switch,
        // so a tap anywhere on the row acts like a tap on the switch itself.
        findViewIn(v, R.id.lay_car_info).setOnClickListener(this);
        findViewIn(v, R.id.lay_north).setOnClickListener(this);
        findViewIn(v, R.id.lay_2d).setOnClickListener(this);
        findViewIn(v, R.id.lay_auto_track).setOnClickListener(this);
        findViewIn(v, R.id.lay_float_window_navigation).setOnClickListener(this);
        findViewIn(v, R.id.lay_navigation_notify).setOnClickListener(this);
        findViewIn(v, R.id.lay_distance_tts).setOnClickListener(this);
        findViewIn(v, R.id.lay_only).setOnClickListener(this);
        findViewIn(v, R.id.lay_show_replay).setOnClickListener(this);
        findViewIn(v, R.id.lay_auto_dog).setOnClickListener(this);
    }

    /**
     * Copies stored values into the widgets with setChecked and check. Because the checked-change
     * listeners are not attached yet, these calls do not write back to the store.
     */
    public final void loadSettings() {
        SettingsStore settings = SettingsStore.getInstance();

        // The switch shows as on only when the stored flag and the VIP state both hold. A lapsed
        // VIP shows the switch off while the stored flag keeps its value.
        autoDogSwitch.setChecked(settings.isOverlayEnabled() && AppUtils.isVipActive());
        autoTrackSwitch.setChecked(settings.isShowLabels());
        useAmapSwitch.setChecked(settings.isOfflineMode());

        congestionCheck.setChecked(settings.isRoute());
        costCheck.setChecked(settings.isAvoidTolls());
        avoidHighSpeedCheck.setChecked(settings.isEnabledA());
        highSpeedCheck.setChecked(settings.isSnap());

        northSwitch.setChecked(settings.isExpanded());
        twoDSwitch.setChecked(settings.isLocationOn());
        showReplaySwitch.setChecked(settings.isWeatherShown());
        onlySwitch.setChecked(settings.isCollapsedFlag());
        // This reads the live overlay permission through the host activity, not a saved boolean,
        // so it reflects changes made in system settings.
        floatWindowSwitch.setChecked(settings.canDrawOverlays(getHostActivity()));
        navigationNotifySwitch.setChecked(settings.isSplitView());

        bigRoadCheck.setChecked(settings.isHighPrecision());
        timeCheck.setChecked(settings.isAlwaysOn());
        highSpeedOptionCheck.setChecked(settings.isRoaming());
        avoidCovidCheck.setChecked(settings.isStarted());

        tollCheck.setChecked(settings.isLabelOn());
        congestionAvoidCheck.setChecked(settings.isMapVisible());
        avoidCovidCheck.setChecked(settings.isStarted());
        avoidHighSpeedOptionCheck.setChecked(settings.isGridOn());

        // getStyle yields a single priority code, and the first matching value checks one box. For
        // example, 256 checks the time priority box. Any other value, including 1, falls through
        // to the default box. These are the same numbers that onClick passes to saveInterval.
        if (settings.getStyle() == 8)
            noTollCheck.setChecked(true);
        else if (settings.getStyle() == 16)
            congestionPriorityCheck.setChecked(true);
        else if (settings.getStyle() == 128)
            distancePriorityCheck.setChecked(true);
        else if (settings.getStyle() == 512)
            highSpeedPriorityCheck.setChecked(true);
        else if (settings.getStyle() == 256)
            timePriorityCheck.setChecked(true);
        else if (settings.getStyle() == 4)
            avoidHighSpeedPriorityCheck.setChecked(true);
        else if (settings.getStyle() == 1024)
            economicCheck.setChecked(true);
        else
            defaultCheck.setChecked(true);

        // The legacy flag decides which of the two GPS radio buttons starts checked.
        if (settings.isLegacyMode())
            gpsGroup.check(R.id.radio_initiative);
        else
            gpsGroup.check(R.id.radio_auto);

        // Listeners are attached late so that restoring the saved state does not trigger them
        TaskExecutor.getInstance().postDelayed(600L, this::setSwitchListeners);
    }

    /**
     * Runs on the TaskExecutor 600 ms after loadSettings, so flips made by the user before then
     * are not saved by these listeners. Only these five views get checked-change callbacks here.
     */
    private void setSwitchListeners() {
        onlySwitch.setOnCheckedChangeListener(this);
        northSwitch.setOnCheckedChangeListener(this);
        twoDSwitch.setOnCheckedChangeListener(this);
        showReplaySwitch.setOnCheckedChangeListener(this);
        gpsGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The branches work in two ways. Row ids flip their switch and then either save directly
        // or leave saving to the checked-change listener. Box and switch ids read isChecked, which
        // the click has already toggled, so it is the new state.
        Bundle bundle = new Bundle();
        SettingsStore settings = SettingsStore.getInstance();

        switch (v.getId()) {
            case R.id.lay_car_info:
                // Opens BaseScreenA with an int extra under a decoded key. The rows here pass 4,
                // 31 and 10 respectively.
                bundle.putInt(StringDecoder.decode(""), 4);
                openActivity(BaseScreenA.class, bundle);
                break;
            case R.id.lay_use_amap:
                // This row saves right away through saveCluster, without relying on any
                // checked-change listener.
                useAmapSwitch.setChecked(!useAmapSwitch.isChecked());
                settings.saveCluster(useAmapSwitch.isChecked());
                break;
            case R.id.lay_north:
                // This only toggles the switch. The store is written by onCheckedChanged once
                // setSwitchListeners has run.
                northSwitch.setChecked(!northSwitch.isChecked());
                break;
            case R.id.lay_2d:
                twoDSwitch.setChecked(!twoDSwitch.isChecked());
                break;
            case R.id.lay_distance_tts:
                bundle.putInt(StringDecoder.decode(""), 31);
                openActivity(BaseScreenA.class, bundle);
                break;
            case R.id.lay_only:
                onlySwitch.setChecked(!onlySwitch.isChecked());
                break;
            case R.id.lay_show_replay:
                showReplaySwitch.setChecked(!showReplaySwitch.isChecked());
                break;
            case R.id.text_warring:
                bundle.putInt(StringDecoder.decode(""), 10);
                openActivity(BaseScreenA.class, bundle);
                break;
            // There is no break here. After flipping the switch, control falls through into the
            // check_auto_dog case, so both the row and the switch start VipCheckTaskB with the new
            // state.
            case R.id.lay_auto_dog:
                autoDogSwitch.setChecked(!autoDogSwitch.isChecked());
            case R.id.check_auto_dog:
                new VipCheckTaskB().start(this, autoDogSwitch.isChecked());
                break;
            case R.id.check_use_amap:
                settings.saveCluster(useAmapSwitch.isChecked());
                break;
            case R.id.lay_auto_track:
                autoTrackSwitch.setChecked(!autoTrackSwitch.isChecked());
                settings.saveSpeech(autoTrackSwitch.isChecked());
                break;
            // The row flips the switch before calling updateFloatWindowNavigation so that the
            // method sees the intended state, just as it does after a direct tap on the switch.
            case R.id.lay_float_window_navigation:
                floatWindowSwitch.setChecked(!floatWindowSwitch.isChecked());
                updateFloatWindowNavigation();
                break;
            case R.id.check_float_window_navigation:
                updateFloatWindowNavigation();
                break;
            case R.id.lay_navigation_notify:
                navigationNotifySwitch.setChecked(!navigationNotifySwitch.isChecked());
                updateNotifyPermission();
                break;
            case R.id.check_navigation_notify:
                updateNotifyPermission();
                break;

            // Each mode 1 box first flags the mode 1 consumers and then saves its own flag.
            case R.id.check_congestion:
                setRouteTypeByMode(1);
                settings.saveSortAsc(congestionCheck.isChecked());
                break;
            case R.id.check_cost:
                setRouteTypeByMode(1);
                // Turning cost on clears high-speed, both on screen and through
                // saveTutorial(false). The avoid-high-speed branch does the same, and the
                // high-speed branch clears both of the others. Cost and avoid-high-speed can be on
                // together, but neither can stay on alongside high-speed.
                if (costCheck.isChecked()) {
                    settings.saveGpsBeep(true);
                    settings.saveTutorial(false);
                    highSpeedCheck.setChecked(false);
                } else {
                    settings.saveGpsBeep(false);
                }
                break;
            case R.id.check_avoidhightspeed:
                setRouteTypeByMode(1);
                if (avoidHighSpeedCheck.isChecked()) {
                    settings.saveFloating(true);
                    settings.saveTutorial(false);
                    highSpeedCheck.setChecked(false);
                } else {
                    settings.saveFloating(false);
                }
                break;
            case R.id.check_hightspeed:
                setRouteTypeByMode(1);
                // Turning high-speed on unchecks cost and avoid-high-speed and stores false for
                // both. setChecked does not fire onClick, so no nested saves happen.
                if (highSpeedCheck.isChecked()) {
                    settings.saveTutorial(true);
                    settings.saveGpsBeep(false);
                    settings.saveFloating(false);
                    costCheck.setChecked(false);
                    avoidHighSpeedCheck.setChecked(false);
                } else {
                    settings.saveTutorial(false);
                }
                break;

            // The mode 2 boxes are independent: each saves only its own flag and never clears
            // another box.
            case R.id.check_big_road_2:
                setRouteTypeByMode(2);
                settings.saveMuteAlert(bigRoadCheck.isChecked());
                break;
            case R.id.check_time_2:
                setRouteTypeByMode(2);
                settings.saveAdvanced(timeCheck.isChecked());
                break;
            case R.id.check_toll_2:
                setRouteTypeByMode(2);
                settings.saveAutoRotate(tollCheck.isChecked());
                break;
            case R.id.check_congestion_2:
                setRouteTypeByMode(2);
                settings.saveHighlight(congestionAvoidCheck.isChecked());
                break;
            case R.id.check_avoidhightspeed_2:
                setRouteTypeByMode(2);
                settings.saveAudioCue(avoidHighSpeedOptionCheck.isChecked());
                break;
            case R.id.check_hightspeed_2:
                setRouteTypeByMode(2);
                settings.saveLeftHand(highSpeedOptionCheck.isChecked());
                break;
            case R.id.check_avoid_covid_2:
                setRouteTypeByMode(2);
                settings.saveGrid(avoidCovidCheck.isChecked());
                break;

            // The mode 0 boxes act as a radio set: the clicked box saves its code and unchecks the
            // other seven. A click can also uncheck the clicked box, and ensureRouteOptionSelected
            // repairs that case. For example, tapping an already checked time box saves 256 and
            // clears the rest. The guard then finds no box checked, checks default and saves 1.
            case R.id.check_default_1:
                setRouteTypeByMode(0);
                settings.saveInterval(1);
                congestionPriorityCheck.setChecked(false);
                timePriorityCheck.setChecked(false);
                avoidHighSpeedPriorityCheck.setChecked(false);
                highSpeedPriorityCheck.setChecked(false);
                distancePriorityCheck.setChecked(false);
                noTollCheck.setChecked(false);
                economicCheck.setChecked(false);

                ensureRouteOptionSelected();
                break;
            case R.id.check_congestion_1:
                setRouteTypeByMode(0);
                settings.saveInterval(16);
                defaultCheck.setChecked(false);
                timePriorityCheck.setChecked(false);
                avoidHighSpeedPriorityCheck.setChecked(false);
                highSpeedPriorityCheck.setChecked(false);
                distancePriorityCheck.setChecked(false);
                noTollCheck.setChecked(false);
                economicCheck.setChecked(false);

                ensureRouteOptionSelected();
                break;
            case R.id.check_economic:
                setRouteTypeByMode(0);
                settings.saveInterval(1024);
                defaultCheck.setChecked(false);
                congestionPriorityCheck.setChecked(false);
                timePriorityCheck.setChecked(false);
                distancePriorityCheck.setChecked(false);
                avoidHighSpeedPriorityCheck.setChecked(false);
                highSpeedPriorityCheck.setChecked(false);
                noTollCheck.setChecked(false);

                ensureRouteOptionSelected();
                break;
            case R.id.check_time_1:
                setRouteTypeByMode(0);
                settings.saveInterval(256);
                defaultCheck.setChecked(false);
                congestionPriorityCheck.setChecked(false);
                avoidHighSpeedPriorityCheck.setChecked(false);
                highSpeedPriorityCheck.setChecked(false);
                distancePriorityCheck.setChecked(false);
                noTollCheck.setChecked(false);
                economicCheck.setChecked(false);

                ensureRouteOptionSelected();
                break;
            case R.id.check_avoidhightspeed_1:
                setRouteTypeByMode(0);
                settings.saveInterval(4);
                defaultCheck.setChecked(false);
                congestionPriorityCheck.setChecked(false);
                timePriorityCheck.setChecked(false);
                highSpeedPriorityCheck.setChecked(false);
                distancePriorityCheck.setChecked(false);
                noTollCheck.setChecked(false);
                economicCheck.setChecked(false);

                ensureRouteOptionSelected();
                break;
            case R.id.check_hightspeed_1:
                setRouteTypeByMode(0);
                settings.saveInterval(512);
                defaultCheck.setChecked(false);
                congestionPriorityCheck.setChecked(false);
                timePriorityCheck.setChecked(false);
                avoidHighSpeedPriorityCheck.setChecked(false);
                distancePriorityCheck.setChecked(false);
                noTollCheck.setChecked(false);
                economicCheck.setChecked(false);

                ensureRouteOptionSelected();
                break;
            case R.id.check_notoll:
                setRouteTypeByMode(0);
                settings.saveInterval(8);
                defaultCheck.setChecked(false);
                congestionPriorityCheck.setChecked(false);
                timePriorityCheck.setChecked(false);
                distancePriorityCheck.setChecked(false);
                avoidHighSpeedPriorityCheck.setChecked(false);
                highSpeedPriorityCheck.setChecked(false);
                economicCheck.setChecked(false);

                ensureRouteOptionSelected();
                break;
            case R.id.check_distance_1:
                setRouteTypeByMode(0);
                settings.saveInterval(128);
                defaultCheck.setChecked(false);
                congestionPriorityCheck.setChecked(false);
                timePriorityCheck.setChecked(false);
                avoidHighSpeedPriorityCheck.setChecked(false);
                highSpeedPriorityCheck.setChecked(false);
                noTollCheck.setChecked(false);
                economicCheck.setChecked(false);

                ensureRouteOptionSelected();
                break;
            case R.id.check_auto_track:
                settings.saveSpeech(autoTrackSwitch.isChecked());
                break;

        }
    }

    /**
     * If none of the eight priority boxes is checked, this checks the default box and stores code
     * 1, so the screen and the stored code agree again. It does nothing when at least one box is
     * on.
     */
    public final void ensureRouteOptionSelected() {
        if (!(congestionPriorityCheck.isChecked() ||
                highSpeedPriorityCheck.isChecked() ||
                avoidHighSpeedPriorityCheck.isChecked() ||
                defaultCheck.isChecked() ||
                timePriorityCheck.isChecked() ||
                noTollCheck.isChecked() ||
                economicCheck.isChecked() ||
                distancePriorityCheck.isChecked())) {
            defaultCheck.setChecked(true);
            SettingsStore.getInstance().saveInterval(1);
        }
    }

    /**
     * Notifies live route screens through their static getInstance accessors. Each accessor is
     * null-checked because that screen may not exist at the moment. Mode 1 flags two targets,
     * modes 0 and 2 flag one each, and any other mode does nothing.
     */
    public final void setRouteTypeByMode(int mode) {
        if (1 == mode) {
            if (null != AmapRouteFragment.getInstance())
                AmapRouteFragment.getInstance().setResumePending(true);

            if (null != NavigationActivity.getInstance())
                NavigationActivity.getInstance().setRouteOptionsChanged(true);
        } else if (0 == mode) {
            if (null != RouteFragment.getInstance())
                RouteFragment.getInstance().setRouteOptionsChanged(true);
        } else if (2 == mode) {
            if (null != RoutePlanFragment.getInstance())
                RoutePlanFragment.getInstance().setPendingRestart(true);
        }
    }

    /**
     * Saves the switch state through saveRotate. When the switch turns on while notifications are
     * disabled, it first opens the permission screen through XXPermissions. If that throws, it
     * opens the package settings page, and if that also throws, it shows a toast. true is saved
     * without waiting for those screens, so the flag can be on while notifications stay off.
     */
    public final void updateNotifyPermission() {
        if (navigationNotifySwitch.isChecked()) {
            if (!NotificationManagerCompat.from(getHostActivity()).areNotificationsEnabled()) {
                try {
                    XXPermissions.startPermissionActivity(getHostActivity(), new String[]{StringDecoder.decode("")});
                } catch (Throwable t) {
                    try {
                        AppUtils.openPackageSettings(getHostActivity(), StringDecoder.decode(""));
                    } catch (Throwable e) {
                        ToastUtils.show(StringDecoder.decode(""));
                    }
                }
            }

            SettingsStore.getInstance().saveRotate(true);
        } else {
            SettingsStore.getInstance().saveRotate(false);
        }
    }

    /**
     * On API 23 and above without overlay permission, this launches the system screen with request
     * code 123 and saves nothing yet; onActivityResult records the outcome. Below API 23, or when
     * permission is already granted, it saves true at once. Turning the switch off always saves
     * false.
     */
    public final void updateFloatWindowNavigation() {
        if (floatWindowSwitch.isChecked()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(getHostActivity())) {
                    // The action and the URI prefix are decoded strings. The host package name is
                    // appended to the prefix to form the target URI.
                    Intent intent = new Intent(StringDecoder.decode(""), Uri.parse(StringDecoder.decode("") + getHostActivity().getPackageName()));
                    startActivityForResult(intent, 123);
                } else
                    SettingsStore.getInstance().saveSafety(true);
            } else
                SettingsStore.getInstance().saveSafety(true);
        } else {
            SettingsStore.getInstance().saveSafety(false);
        }
    }

    /**
     * The auto switch is turned off on screen before the dialog is shown. Confirming opens the
     * main screen through NavHelper, and cancelling runs the empty handler below.
     */
    public void showClearDialog() {
        autoDogSwitch.setChecked(false);
        showAlertDialog(null, StringDecoder.decode(""), this::onConfirmClear, NavigationSettingFragment::onCancelClear);
    }

    private void onConfirmClear(DialogInterface dialogInterface, int which) {
        NavHelper.openMainWithType(getHostActivity(), null);
    }

    /**
     * Kept as a method reference for the dialog's negative action; it does nothing.
     */
    public static void onCancelClear(DialogInterface dialogInterface, int which) {
    }

    /**
     * Builds the distance summary from the limits at indexes 1, 2 and 3, each preceded by a
     * decoded label. A limit of zero or less is replaced by a decoded placeholder; any other limit
     * is followed by a decoded suffix. For example, limits 0, 60 and 80 give a placeholder, then
     * 60 with its suffix, then 80 with its suffix. Both view updates are null-checked, so a call
     * made before the views are bound changes nothing.
     */
    public void refresh() {
        SettingsStore settings = SettingsStore.getInstance();

        if (null != ttsDistanceText) {
            int msg1 = settings.getLimitForIndex(1);
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode(""));

            if (msg1 <= 0)
                builder.append(StringDecoder.decode(""));
            else
                builder.append(msg1).append(StringDecoder.decode(""));

            int msg2 = settings.getLimitForIndex(2);
            builder.append(StringDecoder.decode(""));

            if (msg2 <= 0)
                builder.append(StringDecoder.decode(""));
            else
                builder.append(msg2).append(StringDecoder.decode(""));

            int msg3 = settings.getLimitForIndex(3);
            builder.append(StringDecoder.decode(""));

            if (msg3 <= 0)
                builder.append(StringDecoder.decode(""));
            else
                builder.append(msg3).append(StringDecoder.decode(""));

            ttsDistanceText.setText(builder.toString());
        }

        if (null != onlySwitch)
            onlySwitch.setChecked(settings.isCollapsedFlag());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the page, so limit values and the collapsed flag saved elsewhere
        // while the page was hidden show up.
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 123 from updateFloatWindowNavigation. It checks the permission
        // again instead of using resultCode. On denial, or below API 23, it clears both the flag
        // and the switch and shows a message.
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(getHostActivity())) {
                SettingsStore.getInstance().saveSafety(true);
                floatWindowSwitch.setChecked(true);
            } else {
                SettingsStore.getInstance().saveSafety(false);
                floatWindowSwitch.setChecked(false);
                onMessage(StringDecoder.decode(""));
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saves isChecked to the store entry that matches the view id. This runs only for views
        // that have been given this listener.
        SettingsStore settings = SettingsStore.getInstance();

        switch (buttonView.getId()) {
            case R.id.check_auto_dog:
                settings.saveOverlayEnabled(isChecked);
                break;
            case R.id.check_use_amap:
                settings.saveCluster(isChecked);
                break;
            case R.id.check_only:
                // check_only also tells the host activity to refresh page 1. The cast requires the
                // host to be a MapSettingActivity, otherwise a ClassCastException is thrown.
                settings.saveBadge(isChecked);
                ((MapSettingActivity) getHostActivity()).notifyPageChanged(1);
                break;
            case R.id.switch_2d:
                settings.saveSnapToRoad(isChecked);
                break;
            case R.id.switch_north:
                settings.saveMirror(isChecked);
                break;
            case R.id.switch_show_replay:
                settings.saveTrack(isChecked);
                break;
            case R.id.check_auto_track:
                settings.saveSpeech(isChecked);
                break;
        }
    }

    /**
     * Maps the initiative radio to saveDebug(true) and the auto radio to saveDebug(false). Any
     * other checkedId, such as -1 after the group is cleared, saves nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        SettingsStore settings = SettingsStore.getInstance();
        if (group.getId() == R.id.group_gps) {
            if (checkedId == R.id.radio_initiative)
                settings.saveDebug(true);
            else if (checkedId == R.id.radio_auto)
                settings.saveDebug(false);
        }

    }
}
