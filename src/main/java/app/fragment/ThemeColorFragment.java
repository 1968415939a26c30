/*
 * Settings screen for picking a colour theme and an automatic night mode, with the night window's
 * start and end times stored as hour*100+minute integers in SettingsStore. onViewCreated binds the
 * views, then updateViews loads the stored mode and times into the spinner and time texts and
 * fills the theme list. The adapter reports a theme pick to onColorSelected, which either hands it
 * to ThemeSwitcher or falls back to h1. A spinner pick goes to SyncCheckTask. A changed mode or
 * time ends in restartApp, which applies night mode, closes or recreates the other open
 * activities, and reopens this screen in a new FragmentHostActivity.
 */
package app.fragment;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ThemeColorAdapter;
import app.model.ThemeItem;
import app.navi.AimlessModeActivity;
import app.navi.HudNavActivity;
import app.navi.NaviGuideActivity;
import app.navi.NavigationActivity;
import app.navi.RouteResultActivity;
import app.navi.TencentNaviActivity;
import app.literals.AppState;
import app.codec.StringDecoder;
import app.sync.SettingsStore;
import app.sync.SyncCheckTask;
import app.sync.ThemeSwitcher;
import app.track2.BaseFragment;
import app.util.AppUtils;
import app.util.NavHelper;
import app.util.TaskExecutor;
import app.util.ThemeManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import app.navi.FragmentHostActivity;

public class ThemeColorFragment extends BaseFragment implements ThemeColorAdapter.OnThemeSelectListener, AdapterView.OnItemSelectedListener {

    public TextView hintText, startTimeText, endTimeText;
    public Spinner autoNightSpinner;
    public LinearLayout autoNightTimeLayout;
    /**
     * Needs its layout manager set in initView before updateViews attaches an adapter, or no rows
     * are laid out.
     */
    public RecyclerView colorList;
    public ThemeColorAdapter colorAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_color, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        updateViews();
    }

    @Override
    public void initView(View view) {
        hintText = findView(view, R.id.txt_hint);
        startTimeText = findView(view, R.id.text_time_start);
        endTimeText = findView(view, R.id.text_time_end);
        autoNightSpinner = findView(view, R.id.spinner_auto_night);
        autoNightTimeLayout = findView(view, R.id.lay_auto_night_time);
        colorList = findView(view, R.id.rv_color);

        colorList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        startTimeText.setOnClickListener(v -> onStartTimeClick(v));
        endTimeText.setOnClickListener(v -> onEndTimeClick(v));
        findView(view, R.id.lay_auto_night).setOnClickListener(v -> onAutoNightLayoutClick(v));
    }

    private void onStartTimeClick(View view) {
        // Flag 0 selects the start time in both showTimePicker and onTimeSet.
        showTimePicker(0);
    }

    private void onEndTimeClick(View view) {
        // Flag 1 selects the end time. Any other flag leaves the stored times untouched.
        showTimePicker(1);
    }

    private void onAutoNightLayoutClick(View view) {
        // Below API 21 (Lollipop) the spinner is never opened and only a message is shown.
        // onItemSelected makes the same check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            onMessage(StringDecoder.decode(""));
            return;
        }
        // Lets a click anywhere on the row open the spinner's drop-down.
        autoNightSpinner.performClick();
    }

    /**
     * Does nothing when the mode is unchanged. Mode 2 restarts without changing the time row. Mode
     * 3 shows the time row and any other new mode hides it, and both then restart.
     */
    public void onAutoNightModeChanged(int oldMode, int newMode) {
        if (oldMode != newMode) {
            if (newMode == 2) {
                restartApp();
            } else {
                if (newMode == 3) {
                    autoNightTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    autoNightTimeLayout.setVisibility(View.GONE);
                }
                restartApp();
            }
        }
    }

    @Override
    public void onColorSelected(int theme, ThemeItem bean) {
        // A null item or a negative theme id does nothing. The last entry built in updateViews has
        // id -1, so it always lands here.
        if (bean == null || bean.getTheme() < 0) {
            return;
        }
        // && binds tighter than ||, so themes 0 and 10 need no user. Any other id needs a user and
        // an active VIP, and every id also needs both app checks. For example, theme 3 with no
        // user goes to h1.
        if ((bean.getTheme() == 0
                || bean.getTheme() == 10
                || AppState.getUser() != null && AppUtils.isVipActive()) && AppUtils.isLegitimateApp(getContext()) && AppUtils.isMapSdkReady(getContext())) {
            new ThemeSwitcher().switchNightMode(bean.getTheme(), this);
        } else {
            // h1 resets the spinner to the stored mode and offers to open the main screen.
            h1();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the auto-night spinner is handled, even if this listener is set on other views.
        if (R.id.spinner_auto_night == parent.getId()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                onMessage(StringDecoder.decode(""));
                return;
            }
            // SyncCheckTask gets the picked spinner position and this fragment.
            new SyncCheckTask().check(position, this);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Starts from the current time packed as hour*100+minute, then replaces it with the stored
     * start time (flag 0) or end time (flag 1). For example, 2230 opens the 24-hour picker at
     * 22:30.
     */
    public final void showTimePicker(final int flag) {
        //初始化时间
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        //处理时间
        int time = hour * 100 + minute;
        if (flag == 0) {
            time = SettingsStore.getInstance().getAutoNightStartTime();
        } else if (1 == flag) {
            time = SettingsStore.getInstance().getAutoNightEndTime();
        }
        //初始化时间
        hour = time / 100;
        minute = time % 100;
        // The lambda captures flag so onTimeSet knows which time was picked.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getHostActivity(), (picker, selectedHour, selectedMinute) -> onTimeSet(flag, picker, selectedHour, selectedMinute), hour, minute, true);
        timePickerDialog.show();
    }

    /**
     * Shows the picked time and stores it packed. For example, 7:05 is stored as 705. Every pick,
     * even with an unknown flag, ends in restartApp.
     */
    private void onTimeSet(int flag, TimePicker view, int hourOfDay, int minute) {
        if (flag == 0) {
            startTimeText.setText(hourOfDay + StringDecoder.decode("") + String.format(StringDecoder.decode(""), minute));
            SettingsStore.getInstance().setAutoNightStartTime(hourOfDay * 100 + minute);
        } else if (1 == flag) {
            endTimeText.setText(hourOfDay + StringDecoder.decode("") + String.format(StringDecoder.decode(""), minute));
            SettingsStore.getInstance().setAutoNightEndTime(hourOfDay * 100 + minute);
        }
        restartApp();
    }

    public final void updateViews() {
        // The hint shows only when night mode is active, theme 10 is current and an auto-night
        // mode above 0 is stored.
        if (ThemeManager.isNightMode(getContext()) && ThemeManager.isTheme(10) && SettingsStore.getInstance().getAutoNightMode() > 0) {
            hintText.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.GONE);
        }
        // A VIP user sees the stored mode, with the time row only for mode 3. Otherwise only modes
        // 0 and 2 are shown, and any other stored mode leaves the spinner's current position as
        // is.
        if (AppState.getUser() != null && AppUtils.isVipActive()) {
            autoNightSpinner.setSelection(SettingsStore.getInstance().getAutoNightMode());
            if (3 == SettingsStore.getInstance().getAutoNightMode()) {
                autoNightTimeLayout.setVisibility(View.VISIBLE);
            } else {
                autoNightTimeLayout.setVisibility(View.GONE);
            }
        } else {
            int autoNightMode = SettingsStore.getInstance().getAutoNightMode();
            if (autoNightMode == 0 || 2 == autoNightMode) {
                autoNightSpinner.setSelection(autoNightMode);
            }
        }
        int startTime = SettingsStore.getInstance().getAutoNightStartTime();
        int endTime = SettingsStore.getInstance().getAutoNightEndTime();
        // Splits the packed values back for display. For example, 630 is shown as hour 6 and
        // minute 30.
        startTimeText.setText(startTime / 100 + StringDecoder.decode("") + String.format(StringDecoder.decode(""), startTime % 100));
        endTimeText.setText(endTime / 100 + StringDecoder.decode("") + String.format(StringDecoder.decode(""), endTime % 100));
        // The listener is attached 600 ms later, so the setSelection calls above are not delivered
        // to onItemSelected as if the user had picked a mode.
        TaskExecutor.getInstance().postDelayed(600L, () -> bindSpinnerListener());
        // Each entry holds a label, a colour and a theme id. The ids are not in list order (0, 10,
        // 1 to 9, 11, then -1), so a position is not a theme id.
        List<ThemeItem> listBean = new ArrayList<>();
        listBean.add(new ThemeItem(StringDecoder.decode(""), 0xFF4CAF50, 0));
        listBean.add(new ThemeItem(StringDecoder.decode(""), 0xFF212121, 10));
        listBean.add(new ThemeItem(StringDecoder.decode(""), 0xFFD01619, 1));
        listBean.add(new ThemeItem(StringDecoder.decode(""), 0xFFFB7299, 2));
        listBean.add(new ThemeItem(StringDecoder.decode(""), 0xFF2095F2, 3));
        listBean.add(new ThemeItem(StringDecoder.decode(""), 0xFF5F7C8A, 4));
        listBean.add(new ThemeItem(StringDecoder.decode(""), 0xFFD88000, 5));
        listBean.add(new ThemeItem(StringDecoder.decode(""), 0xFF019688, 6));
        listBean.add(new ThemeItem(StringDecoder.decode(""), 0xFF673AB7, 7));
        listBean.add(new ThemeItem(StringDecoder.decode(""), 0xFF000000, 8));
        listBean.add(new ThemeItem(StringDecoder.decode(""), 0xFF000000, 9));
        listBean.add(new ThemeItem(StringDecoder.decode(""), 0xFFFFFFFF, 11));
        listBean.add(new ThemeItem(StringDecoder.decode(""), 0x00000000, -1));
        colorAdapter = new ThemeColorAdapter(getHostActivity(), listBean);
        // Highlights the theme that ThemeManager reports as current.
        colorAdapter.setSelectedTheme(ThemeManager.getThemeIndex());
        colorAdapter.setOnThemeSelectListener(ThemeColorFragment.this);
        colorList.setAdapter(colorAdapter);
        // A positive scroll argument is applied in a post, so it runs once the list has been laid
        // out with the new adapter.
        if (getArguments() != null && getArguments().getInt(StringDecoder.decode(""), 0) > 0) {
            colorList.post(() -> scrollToArgPosition());
        }
    }

    private void bindSpinnerListener() {
        // The delayed task can run after the host activity has begun finishing. In that case no
        // listener is attached.
        if (!getHostActivity().isFinishing()) {
            autoNightSpinner.setOnItemSelectedListener(this);
        }
    }

    private void scrollToArgPosition() {
        if (getArguments() != null) {
            // Restores a vertical offset such as the one restartApp takes from
            // colorList.getScrollY().
            colorList.scrollTo(0, getArguments().getInt(StringDecoder.decode(""), 0));
        }
    }

    public void h1() {
        refreshAutoNightSpinner();
        showConfirmDialog(null, StringDecoder.decode(""),
                (dialog, which) -> onPermissionConfirm(dialog, which), (dialog, which) -> onPermissionIgnore(dialog, which));
    }

    private void onPermissionConfirm(DialogInterface dialog, int which) {
        // Confirm opens the main screen with a null type. Ignore does nothing.
        NavHelper.openMainWithType(getHostActivity(), null);
    }

    public static void onPermissionIgnore(DialogInterface dialog, int which) {
    }

    public void refreshAutoNightSpinner() {
        AppUtils.checkCommonHeaders();
        autoNightSpinner.setSelection(SettingsStore.getInstance().getAutoNightMode());
    }

    // Navigation screens are closed, all other open screens are recreated with the new theme
    public void restartApp() {
        // Night mode is updated first, so the activities recreated below already use it.
        ThemeManager.updateNightMode(getHostActivity());
        boolean isExit = false;
        // Needs at least two entries. The loop skips the last entry, and the current host is
        // finished separately at the end.
        if (BMapApplication.getInstance().getActivityStack() != null && BMapApplication.getInstance().getActivityStack().size() > 1) {
            for (int i = 0; i < BMapApplication.getInstance().getActivityStack().size() - 1; i++) {
                Activity activity = BMapApplication.getInstance().getActivityStack().get(i);
                if (activity != null && !activity.isFinishing()) {
                    // Navigation and route screens are finished rather than recreated, and that
                    // triggers the message below.
                    if (activity instanceof HudNavActivity || activity instanceof NavigationActivity || activity instanceof AimlessModeActivity || activity instanceof NaviGuideActivity || activity instanceof RouteResultActivity
                            || activity instanceof TencentNaviActivity) {
                        activity.finish();
                        isExit = true;
                    } else {
                        activity.recreate();
                    }
                }
            }
        }
        if (isExit) {
            onMessage(StringDecoder.decode(""));
        }

        // The bundle carries the list's current scroll offset and the value 34 for the new host
        // activity.
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(""), colorList.getScrollY());
        bundle.putInt(StringDecoder.decode(""), 34);
        openActivity(FragmentHostActivity.class, bundle);
        // Fades into the new host, then finishes the current one so that only one copy of this
        // screen remains.
        getHostActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        getHostActivity().finish();
    }
}
