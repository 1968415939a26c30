/*
 * Lets the user choose a value on a tick seek bar, stores it through SettingsStore as the default
 * priority, and applies it to the running app. Stored values and bar positions are related by a
 * fixed mapping in settingToProgress and progressToSetting. setupSeekBar loads the stored value
 * into the bar before attaching the listener. Whenever a drag ends or one of three shortcut labels
 * is tapped, onStopTrackingTouch saves the mapped value, finishes navigation screens and recreates
 * every other live activity in the app's stack.
 */
package app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

import java.util.List;

import app.codec.StringDecoder;

import app.navi.HudNavActivity;
import app.navi.NavigationActivity;
import app.navi.AimlessModeActivity;
import app.navi.NaviGuideActivity;
import app.navi.RouteResultActivity;
import app.navi.TencentNaviActivity;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;

import app.track2.BaseFragment;

import app.sync.SettingsStore;

public class ScreenSizeFragment extends BaseFragment implements OnSeekChangeListener {

    public TickSeekBar seekBar;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_screen_size, container, false);
    }

    @Override
    public void initView(View view) {
        seekBar = findView(view,R.id.seek_size);

        findView(view,R.id.text_small).setOnClickListener(this::onSmallClicked);

        findView(view,R.id.text_normal).setOnClickListener(this::onNormalClicked);

        findView(view,R.id.text_big).setOnClickListener(this::onBigClicked);

        findView(view,R.id.btn_action).setOnClickListener(this::onActionClicked);
    }

    /**
     * The touch-end handler is called directly, so a tap saves and applies the value the same way
     * a drag does.
     */
    private void onSmallClicked(View view){
        seekBar.setProgress(0);
        onStopTrackingTouch(seekBar);
    }

    private void onNormalClicked(View view){
        // The midpoint is max / 2, so with a max of 6 the bar goes to 3, which progressToSetting
        // maps to 0.
        seekBar.setProgress(seekBar.getMax() / 2f);
        onStopTrackingTouch(seekBar);
    }

    private void onBigClicked(View view){
        seekBar.setProgress(seekBar.getMax());
        onStopTrackingTouch(seekBar);
    }

    private void onActionClicked(View view){
        onMessage(StringDecoder.decode(""));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound here, and setupSeekBar must follow because it uses seekBar.
        initView(view);
        setupSeekBar();
    }

    public final void setupSeekBar() {
        SettingsStore setting = SettingsStore.getInstance();
        int priority = setting.getDefaultPriority();
        // 将设置值转换为进度值
        int progress = settingToProgress(priority);
        // The position is set before the listener is attached.
        seekBar.setProgress(progress);
        seekBar.setOnSeekChangeListener(this);
    }
    
    /**
     * 将设置值转换为进度值
     * 0、1、2、3 倒序对应 3、2、1、0，4、5、6 不变，其他值对应 3
     */
    public int settingToProgress(int priority) {
        // Example: a stored 1 gives position 2, and any stored value outside 0–6, such as 9, gives
        // 3.
        switch (priority) {
            case 0: return 3;
            case 1: return 2;
            case 2: return 1;
            case 3: return 0;
            case 4: return 4;
            case 5: return 5;
            case 6: return 6;
            default: return 3;
        }
    }
    
    /**
     * 将进度值转换为设置值
     * 0、1、2、3 倒序对应 3、2、1、0，4、5、6 不变，其他值对应 0
     */
    public int progressToSetting(int progress) {
        // This inverts settingToProgress on 0–6, but an out-of-range setting does not survive a
        // round trip: 9 maps to position 3, and position 3 is saved back as 0.
        switch (progress) {
            case 0: return 3;
            case 1: return 2;
            case 2: return 1;
            case 3: return 0;
            case 4: return 4;
            case 5: return 5;
            case 6: return 6;
            default: return 0;
        }
    }

    @Override
    public void onStartTrackingTouch(TickSeekBar seekBar) {

    }

    @Override
    public void onSeeking(SeekParams seekParams) {

    }

    @Override
    public void onStopTrackingTouch(TickSeekBar seekBar) {
        int progress = seekBar.getProgress();
        // The value is saved before activities are recreated, so the rebuilt screens read the new
        // setting.
        SettingsStore.getInstance().saveDefaultPriority(progressToSetting(progress));
        boolean isRestart = false;

        List<Activity> list = BMapApplication.getInstance().getActivityStack();
        for (Activity activity : list) {
            // Null or already finishing activities are skipped so they are neither finished twice
            // nor recreated.
            if (activity == null || activity.isFinishing()) {
                continue;
            }
            // 导航相关界面直接关闭，其余界面重建
            if (activity instanceof HudNavActivity || activity instanceof NavigationActivity
                    || activity instanceof AimlessModeActivity || activity instanceof NaviGuideActivity
                    || activity instanceof RouteResultActivity || activity instanceof TencentNaviActivity) {
                // Navigation screens are finished rather than recreated, and the flag makes a
                // message appear once after the loop.
                activity.finish();
                isRestart = true;
                continue;
            }
            // Every other activity, including the one hosting this fragment, is rebuilt so that
            // the new value takes effect.
            activity.recreate();
        }

        if (isRestart) {
            onMessage(StringDecoder.decode(""));
        }
    }
}
