/*
 * Shows and edits the voice-broadcast settings, storing each choice in the SettingsStore singleton
 * and driving NaviVoicePlayer when the engine is tried. onViewCreated binds views in initView and
 * then calls loadSettings. loadSettings copies stored values into the switches, seek bars and
 * radio groups, and attaches the check-change listeners only after a 600 ms post, so restoring
 * state does not write it back. onResume refreshes the distance text, the only switch and the rows
 * that depend on the engine type, so changes made on screens opened from here show on return. Most
 * rows open BaseScreenA with an int code in a Bundle. The no_voice switch only stays on once
 * XXPermissions reports both permissions granted and the battery check passes.
 */
package app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.speech.AudioFocusManager;
import app.speech.AudioPlayer;
import app.speech.IflytekSpeaker;
import app.speech.NaviVoicePlayer;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import app.util.AppUtils;
import app.util.BackgroundPermissionHelper;
import app.util.DialogUtils;
import app.util.NavHelper;
import app.util.StringUtils;
import app.util.TaskExecutor;

import app.codec.StringDecoder;

import java.util.List;

import app.navi.MapSettingActivity;

import me.taldano.bmap.R;
import me.taldano.bmap.ui.BaseScreenA;

import app.track2.BaseFragment;

import app.sync.AppStorage;
import app.sync.SettingsStore;

/**
 * One object serves as the listener for seek bars, clicks, switches and radio groups, and each
 * callback dispatches on the view id.
 */
public class TtsSettingFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Public view references are assigned in initView and stay null before onViewCreated, which is
     * why refreshStatus and updateTtsType null-check them.
     */
    public SeekBar volumeSeek, speedSeek, intonationSeek;
    public CheckBox volumeCheck;
    public RadioGroup modeGroup, audioFocusGroup;
    public LinearLayout volumeSpeedLayout, volumeIntonationLayout, ttsSettingLayout, autoSystemTtsLayout;
    public TextView distanceText, ttsTypeText, ttsPrefixText;
    public SwitchCompat onlySwitch, noVoiceSwitch, autoSystemTtsSwitch;

    /**
     * Runs from the delayed post in loadSettings and does nothing if the host activity is
     * finishing by then. volumeCheck gets a click listener rather than a check-change listener, so
     * only taps reach onClick.
     */
    private void registerListeners() {
        if (!getHostActivity().isFinishing()) {
            volumeCheck.setOnClickListener(this);
            noVoiceSwitch.setOnCheckedChangeListener(this);
            onlySwitch.setOnCheckedChangeListener(this);
            modeGroup.setOnCheckedChangeListener(this);
            audioFocusGroup.setOnCheckedChangeListener(this);
            autoSystemTtsSwitch.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshStatus runs before updateTtsType, and the engine type passed is the stored
        // getMapLayer value.
        refreshStatus();
        updateTtsType(SettingsStore.getInstance().getMapLayer());
    }

    @Override
    public void initView(View view) {
        noVoiceSwitch = findView(view, R.id.check_no_voice);
        onlySwitch = findView(view, R.id.check_only);
        volumeCheck = findView(view, R.id.check_volume);
        autoSystemTtsSwitch = findView(view, R.id.check_auto_system_tts);
        ttsSettingLayout = findView(view, R.id.lay_tts_setting);
        volumeSpeedLayout = findView(view, R.id.lay_volume_speed);
        volumeIntonationLayout = findView(view, R.id.lay_volume_intonation);
        autoSystemTtsLayout = findView(view, R.id.lay_auto_system_tts);

        modeGroup = findView(view, R.id.group_mode_broadcast);
        audioFocusGroup = findView(view, R.id.group_type_audio_focus);

        volumeSeek = findView(view, R.id.seek_volume);
        speedSeek = findView(view, R.id.seek_volume_speed);
        intonationSeek = findView(view, R.id.seek_volume_intonation);

        distanceText = findView(view, R.id.text_tts_distance);
        ttsTypeText = findView(view, R.id.text_tts_type);
        ttsPrefixText = findView(view, R.id.text_tts_prefix);

        autoSystemTtsLayout.setOnClickListener(this);
        ttsSettingLayout.setOnClickListener(this);
        findView(view, R.id.lay_tts_stream_type).setOnClickListener(this);
        findView(view, R.id.lay_speak_person).setOnClickListener(this);
        findView(view, R.id.lay_tts).setOnClickListener(this);
        findView(view, R.id.lay_no_voice).setOnClickListener(this);
        findView(view, R.id.lay_try).setOnClickListener(this);
        findView(view, R.id.lay_distance_tts).setOnClickListener(this);
        findView(view, R.id.lay_only).setOnClickListener(this);
        findView(view, R.id.lay_tts_prefix).setOnClickListener(this);
    }

    /**
     * Expects initView to have run, since every field is used without a null check.
     */
    public final void loadSettings() {
        SettingsStore settings=SettingsStore.getInstance();
        noVoiceSwitch.setChecked(settings.isAlwaysOn());
        onlySwitch.setChecked(settings.isCollapsedFlag());

        // The speed and intonation listeners are set after setProgress, so the restored progress
        // is not saved again; volumeSeek gets no progress listener here.
        speedSeek.setProgress(settings.getBrightnessLevel());
        intonationSeek.setProgress(settings.getAlpha());

        speedSeek.setOnSeekBarChangeListener(this);
        intonationSeek.setOnSeekBarChangeListener(this);

        // A stored 1 checks radio_old_driver and a 2 checks radio_new_driver; any other value
        // leaves the group unchecked. The radio handler writes the choice back through saveVolume.
        if (settings.getFrameRate()==1){
            modeGroup.check(R.id.radio_old_driver);
        }else if (settings.getFrameRate()==2){
            modeGroup.check(R.id.radio_new_driver);
        }

        // A stored 3 checks radio_music_low and a 2 checks radio_music_pause; other values leave
        // nothing checked. The handler saves through saveTimeout.
        if (settings.getSpeedUnit()==3){
            audioFocusGroup.check(R.id.radio_music_low);
        }else if (settings.getSpeedUnit()==2){
            audioFocusGroup.check(R.id.radio_music_pause);
        }

        // Applies the same rule as updateTtsType: layers 0 and 1 hide the auto-system row, and any
        // other layer shows it and syncs its switch.
        if (settings.getMapLayer()==0||settings.getMapLayer()==1){
            autoSystemTtsLayout.setVisibility(View.GONE);
        }else {
            autoSystemTtsLayout.setVisibility(View.VISIBLE);
            autoSystemTtsSwitch.setChecked(settings.isClusterOn());
        }

        // Listeners are attached later so that restoring the saved state does not trigger them
        TaskExecutor.getInstance().postDelayed(600L, this::registerListeners);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.seek_volume) {
            // Saves the level, then sets the volume of the stream index returned by getScreenMode,
            // with flags 0.
            SettingsStore.getInstance().saveFontIndex(progress);

            AudioManager am = (AudioManager) getHostActivity().getSystemService(StringDecoder.decode(""));
            am.setStreamVolume(SettingsStore.getInstance().getScreenMode(), progress, 0);
        } else if (seekBar.getId() == R.id.seek_volume_speed) {
            // The speed bar is saved through saveRetries and the intonation bar through saveCode.
            SettingsStore.getInstance().saveRetries(progress);
        } else if (seekBar.getId() == R.id.seek_volume_intonation) {
            SettingsStore.getInstance().saveCode(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Positive action of showConfirmDialog; it opens the main screen through NavHelper with a null
     * type.
     */
    private void confirmAction(DialogInterface dialog, int which) {
        NavHelper.openMainWithType(getHostActivity(), null);
    }

    /**
     * The dialog has no title. Its negative button is the static no-op emptyClick.
     */
    public void showConfirmDialog() {
        showAlertDialog(null, StringDecoder.decode(""),
                this::confirmAction,
                TtsSettingFragment::emptyClick);
    }

    /**
     * A static no-op, so it can be passed as a method reference where a click handler is required.
     */
    public static void emptyClick(DialogInterface dialogInterface, int i) {
    }

    /**
     * Builds the distance line from the limits at indices 1, 2 and 3. A non-positive limit appends
     * a fixed piece in place of the number, and a positive one appends the number followed by a
     * suffix. For example, limits 500, 0, 200 give prefix, "500" plus suffix, separator, the fixed
     * piece, separator, "200" plus suffix.
     */
    public void refreshStatus() {
        SettingsStore settings = SettingsStore.getInstance();
        if (distanceText != null) {
            int distance1 = settings.getLimitForIndex(1), distance2 = settings.getLimitForIndex(2), distance3 = settings.getLimitForIndex(3);
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode(""));
            if (distance1 <= 0) {
                builder.append(StringDecoder.decode(""));
            } else {
                builder.append(distance1);
                builder.append(StringDecoder.decode(""));
            }
            builder.append(StringDecoder.decode(""));

            if (distance2 <= 0) {
                builder.append(StringDecoder.decode(""));
            } else {
                builder.append(distance2);
                builder.append(StringDecoder.decode(""));
            }
            builder.append(StringDecoder.decode(""));

            if (distance3 <= 0) {
                builder.append(StringDecoder.decode(""));
            } else {
                builder.append(distance3);
                builder.append(StringDecoder.decode(""));
            }

            distanceText.setText(builder.toString());
        }

        // setChecked fires the listener only when the state actually changes, so an unchanged flag
        // saves nothing.
        if (onlySwitch != null)
            onlySwitch.setChecked(settings.isCollapsedFlag());
    }

    /**
     * Types 1 to 4 show the intonation row and 5 hides it. Any other value, including 0, leaves
     * its visibility as it is and sets a default label.
     */
    public final void updateTtsType(int type) {
        if (volumeIntonationLayout != null && ttsTypeText != null) {
            if (type == 2) {
                volumeIntonationLayout.setVisibility(View.VISIBLE);
                ttsTypeText.setText(StringDecoder.decode(""));
            } else if (type == 3) {
                volumeIntonationLayout.setVisibility(View.VISIBLE);
                ttsTypeText.setText(StringDecoder.decode(""));
            } else if (type == 4) {
                volumeIntonationLayout.setVisibility(View.VISIBLE);
                ttsTypeText.setText(StringDecoder.decode(""));
            } else if (type == 5) {
                volumeIntonationLayout.setVisibility(View.GONE);
                ttsTypeText.setText(StringDecoder.decode(""));
            } else if (type == 1) {
                volumeIntonationLayout.setVisibility(View.VISIBLE);
                ttsTypeText.setText(StringDecoder.decode(""));
            } else {
                ttsTypeText.setText(StringDecoder.decode(""));
            }
        }

        // Layers 0 and 1 hide the auto-system row; others show it and resync the switch from
        // isClusterOn.
        if (autoSystemTtsSwitch != null && autoSystemTtsLayout != null) {
            if (type == 0 || type == 1) {
                autoSystemTtsLayout.setVisibility(View.GONE);
            } else {
                autoSystemTtsLayout.setVisibility(View.VISIBLE);
                autoSystemTtsSwitch.setChecked(SettingsStore.getInstance().isClusterOn());
            }
        }

        if (ttsPrefixText != null) {
            // When getLastKey is null or empty, a fixed text is placed into the tts_perfix format
            // instead.
            String perfix = SettingsStore.getInstance().getLastKey();
            ttsPrefixText.setText(String.format(getString(R.string.tts_perfix), StringUtils.isNullOrEmpty(perfix) ? StringDecoder.decode("") : perfix));
        }
    }

    /**
     * Used by the try row. It selects the engine for the stored layer and initializes it.
     * stopAndClear runs before speaking, so the sample is not queued behind earlier speech.
     */
    public final void restartTtsEngine() {
        NaviVoicePlayer.getInstance().selectEngine(SettingsStore.getInstance().getMapLayer());
        NaviVoicePlayer.getInstance().initEngine();
        NaviVoicePlayer.getInstance().stopAndClear();
        NaviVoicePlayer.getInstance().speakNavText(StringDecoder.decode(""));
    }

    /**
     * Selects the engine for the stored layer, but calls initEngine only when the selected engine
     * is an AudioPlayer or an IflytekSpeaker.
     */
    public void resetTtsEngine() {
        NaviVoicePlayer.getInstance().selectEngine(SettingsStore.getInstance().getMapLayer());
        if (NaviVoicePlayer.getInstance().getTtsEngine() instanceof AudioPlayer ||
                NaviVoicePlayer.getInstance().getTtsEngine() instanceof IflytekSpeaker) {
            NaviVoicePlayer.getInstance().initEngine();
        }
    }

    /**
     * Requests two permissions at once. The callbacks run later, so callers reset the switch right
     * away and the switch is only flipped here once everything is granted.
     */
    public final void requestPermissions() {
        XXPermissions.with(this)
                .permission(StringDecoder.decode(""),
                        StringDecoder.decode(""))
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // With a partial grant (all false), nothing happens and the switch stays
                        // off.
                        if (all) {
                            if (!new BackgroundPermissionHelper(getHostActivity()).isBatteryUnrestricted()){
                                AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
                                builder.setMessage(StringDecoder.decode(""));
                                builder.setPositiveButton(StringDecoder.decode(""), (d,w)->openSpeechPageFromGranted(d, w));
                                builder.setNegativeButton(StringDecoder.decode(""), null);

                                DialogUtils.showDialogSafely(builder.create());
                                // Forces the switch off while the dialog offers to open the
                                // code-10 screen.
                                noVoiceSwitch.setChecked(false);
                            }else {
                                // Flipping the switch on re-enters onCheckedChanged. That handler
                                // checks the permissions and battery state again before saving
                                // saveHaptic(true).
                                noVoiceSwitch.setChecked(!noVoiceSwitch.isChecked());
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Only a permanent denial (never true) shows the dialog. Its positive
                        // button opens permission settings and its neutral button calls
                        // setSpeakerEnabled.
                        if (never) {
                            AlertDialog.Builder b = new AlertDialog.Builder(getHostActivity());
                            b.setMessage(StringDecoder.decode(""));
                            b.setPositiveButton(StringDecoder.decode(""), (d, w) -> startPermissionSettings(permissions, d, w));
                            b.setNegativeButton(StringDecoder.decode(""), null);
                            b.setNeutralButton(StringDecoder.decode(""), (d, w) -> setSpeakerEnabled(d, w));
                            DialogUtils.showDialogSafely(b.create());
                        }
                    }

                    // Falls back in order: the XXPermissions settings page, then
                    // AppUtils.openSystemSetting, then a message. Throwable is caught at each
                    // step, so no failure leaves this method.
                    private void startPermissionSettings(List<String> permissions, DialogInterface d, int w) {
                        try {
                            XXPermissions.startPermissionActivity(getHostActivity(), permissions);
                        } catch (Throwable ignore) {
                            try {
                                AppUtils.openSystemSetting(getHostActivity(), StringDecoder.decode(""));
                            } catch (Throwable ignore2) {
                                onMessage(StringDecoder.decode(""));
                            }
                        }
                    }

                    // Sets the muted flag in AppStorage to true.
                    public static void setSpeakerEnabled(DialogInterface d, int w) {
                        AppStorage.getInstance().setSoundMuted(true);
                    }

                    // Opens BaseScreenA with code 10, the same target as openSpeechPage.
                    private void openSpeechPageFromGranted(DialogInterface d, int w) {
                        Bundle bundle=new Bundle();
                        bundle.putInt(StringDecoder.decode(""),10);
                        openActivity(BaseScreenA.class,bundle);
                    }
                });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        SettingsStore settings = SettingsStore.getInstance();
        switch (compoundButton.getId()) {
            case R.id.check_no_voice:
                if (b) {
                    if (XXPermissions.isGranted(getHostActivity(), StringDecoder.decode(""),
                            StringDecoder.decode(""))) {
                        if (!new BackgroundPermissionHelper(getHostActivity()).isBatteryUnrestricted()){
                            AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
                            builder.setMessage(StringDecoder.decode(""));
                            builder.setPositiveButton(StringDecoder.decode(""), (d,w)-> openSpeechPage(d, w));
                            builder.setNegativeButton(StringDecoder.decode(""), null);

                            DialogUtils.showDialogSafely(builder.create());
                            noVoiceSwitch.setChecked(false);
                            settings.saveHaptic(false);
                        }else {
                            noVoiceSwitch.setChecked(true);
                            settings.saveHaptic(true);
                        }

                    } else {
                        // The permission result arrives asynchronously; the switch is reset now,
                        // and the callback may turn it on later.
                        requestPermissions();
                        noVoiceSwitch.setChecked(false);
                        settings.saveHaptic(false);
                    }
                } else {
                    noVoiceSwitch.setChecked(false);
                    settings.saveHaptic(false);
                }
                break;

            case R.id.check_only:
                // The cast requires the host to be a MapSettingActivity, and page 0 is told to
                // refresh after saveBadge.
                settings.saveBadge(b);
                ((MapSettingActivity) getHostActivity()).notifyPageChanged(0);
                break;

            case R.id.check_auto_system_tts:
                // The auto-system switch is saved through saveVibrate.
                settings.saveVibrate(b);
                break;
        }
    }

    /**
     * Positive action of the battery dialog in onCheckedChanged; it opens BaseScreenA with code
     * 10.
     */
    private void openSpeechPage(DialogInterface d, int w) {
        Bundle bundle=new Bundle();
        bundle.putInt(StringDecoder.decode(""),10);
        openActivity(BaseScreenA.class,bundle);
    }


    @Override
    public void onClick(View v) {
        SettingsStore settings = SettingsStore.getInstance();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.lay_auto_system_tts:
                // Row taps only toggle the switch, and its check listener performs the save.
                autoSystemTtsSwitch.setChecked(!autoSystemTtsSwitch.isChecked());
                break;

            case R.id.check_volume:
                // Checked stores -233 in place of a level and disables the slider. Unchecked
                // re-enables it and stores its current progress.
                if (volumeCheck.isChecked()) {
                    settings.saveFontIndex(-233);
                    volumeSeek.setEnabled(false);
                } else {
                    volumeSeek.setEnabled(true);
                    settings.saveFontIndex(volumeSeek.getProgress());
                }
                break;

            case R.id.lay_tts_setting:
                // If starting the first action throws, the stack trace is printed, a second action
                // is started and a message is shown. The second start is outside the try.
                try {
                    Intent intent = new Intent();
                    intent.setAction(StringDecoder.decode(""));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent();
                    intent.setAction(StringDecoder.decode(""));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    onMessage(StringDecoder.decode(""));
                }
                break;

            case R.id.lay_no_voice:
                // This row requests permissions instead of toggling directly; the callback flips
                // the switch if they are granted.
                requestPermissions();
                break;

            case R.id.lay_only:
                onlySwitch.setChecked(!onlySwitch.isChecked());
                break;

            case R.id.lay_distance_tts:
                bundle.putInt(StringDecoder.decode(""), 31);
                openActivity(BaseScreenA.class, bundle);
                break;

            case R.id.lay_try:
                // A fast double click only shows a message, so the engine is not restarted twice
                // in a row.
                if (AppUtils.isFastDoubleClick()) {
                    onMessage(StringDecoder.decode(""));
                } else {
                    restartTtsEngine();
                }
                break;

            case R.id.lay_speak_person:
                bundle.putInt(StringDecoder.decode(""), 33);
                openActivity(BaseScreenA.class, bundle);
                break;

            case R.id.lay_tts:
                bundle.putInt(StringDecoder.decode(""), 51);
                openActivity(BaseScreenA.class, bundle);
                break;

            case R.id.lay_tts_stream_type:
                bundle.putInt(StringDecoder.decode(""), 52);
                openActivity(BaseScreenA.class, bundle);
                break;

            case R.id.lay_tts_prefix:
                bundle.putInt(StringDecoder.decode(""), 59);
                openActivity(BaseScreenA.class, bundle);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        SettingsStore settings = SettingsStore.getInstance();
        if (group.getId() == R.id.group_mode_broadcast) {
            if (checkedId == R.id.radio_old_driver) {
                settings.saveVolume(1);
            } else if (checkedId == R.id.radio_new_driver) {
                settings.saveVolume(2);
            }
        } else if (group.getId() == R.id.group_type_audio_focus) {
            if (checkedId == R.id.radio_music_low) {
                settings.saveTimeout(3);
            } else if (checkedId == R.id.radio_music_pause) {
                settings.saveTimeout(2);
            }
            AudioFocusManager.getInstance().buildFocusRequest();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_tts, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadSettings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
