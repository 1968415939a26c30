/*
 * Shows three reminder switches and a number spinner, and writes each change to SettingsStore at
 * once. refreshSettings loads the stored values into the views. It shows either the number row or
 * the ringtone row depending on the TTS switch. onClick and onItemSelected save the user's
 * changes. The spinner listener is attached 500 ms after loading, so restoring the selection does
 * not save again.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import app.sync.SettingsStore;
import app.track2.BaseFragment;
import app.util.StringUtils;
import app.util.TaskExecutor;

import me.taldano.bmap.R;

import org.jetbrains.annotations.NotNull;

public class RemindSettingFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    public SwitchCompat ttsSwitch, vibratorSwitch, ringtoneSwitch;
    public Spinner ttsNumberSpinner;
    public LinearLayout ttsNumberLayout, ringtoneLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_remind, container, false);
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        refreshSettings();
    }

    /**
     * Each switch and its surrounding row both send clicks to onClick; the row toggles the switch
     * and then saves through the same case.
     */
    @Override
    public void initViews(View view) {
        ttsSwitch = findView(view, R.id.check_remind_tts);
        vibratorSwitch = findView(view, R.id.check_vibrator);
        ringtoneSwitch = findView(view, R.id.check_remind_ringtone);

        ttsNumberSpinner = findView(view, R.id.spinner_tts_number);

        ttsNumberLayout = findView(view, R.id.lay_remind_tts_number);
        ringtoneLayout = findView(view, R.id.lay_remind_ringtone);

        ttsSwitch.setOnClickListener(this);
        vibratorSwitch.setOnClickListener(this);
        ringtoneSwitch.setOnClickListener(this);
        ttsNumberLayout.setOnClickListener(this);


        findView(view, R.id.lay_remind_tts).setOnClickListener(this);
        findView(view, R.id.lay_remind_ringtone).setOnClickListener(this);
        findView(view, R.id.lay_vibrator).setOnClickListener(this);
    }

    /**
     * The spinner position is the stored value minus one, so a stored 1 selects position 0.
     */
    public final void refreshSettings() {

        ttsSwitch.setChecked(SettingsStore.getInstance().isNavigating());
        vibratorSwitch.setChecked(SettingsStore.getInstance().isCameraOn());
        ringtoneSwitch.setChecked(SettingsStore.getInstance().isSafeMode());

        ttsNumberSpinner.setSelection(SettingsStore.getInstance().getTheme() - 1);

        if (ttsSwitch.isChecked()) {
            ttsNumberLayout.setVisibility(View.VISIBLE);
            ringtoneLayout.setVisibility(View.GONE);
        } else {
            ttsNumberLayout.setVisibility(View.GONE);
            ringtoneLayout.setVisibility(View.VISIBLE);
        }

        // Bind the listener late so that setSelection above does not trigger a save
        TaskExecutor.getInstance().postDelayed(500, ()->{
            bindSpinnerListener();
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No break: a row click flips the switch, then falls through to the switch's case, so
            // both paths save the new state and update the rows.
            case R.id.lay_remind_tts:
                ttsSwitch.setChecked(!ttsSwitch.isChecked());
            case R.id.check_remind_tts:
                SettingsStore.getInstance().saveAutoPlay(ttsSwitch.isChecked());
                if (ttsSwitch.isChecked()) {
                    ttsNumberLayout.setVisibility(View.VISIBLE);
                    ringtoneLayout.setVisibility(View.GONE);
                } else {
                    ttsNumberLayout.setVisibility(View.GONE);
                    ringtoneLayout.setVisibility(View.VISIBLE);
                }
                break;
            // The same fall-through pattern applies here and to the vibrator row below.
            case R.id.lay_remind_ringtone:
                ringtoneSwitch.setChecked(!ringtoneSwitch.isChecked());
            case R.id.check_remind_ringtone:
                SettingsStore.getInstance().saveAnimatedTransitions(ringtoneSwitch.isChecked());
                break;
            case R.id.lay_vibrator:
                vibratorSwitch.setChecked(!vibratorSwitch.isChecked());
            case R.id.check_vibrator:
                SettingsStore.getInstance().saveLock(vibratorSwitch.isChecked());
                break;
            case R.id.lay_remind_tts_number:
                // Tapping the number row opens the spinner's dropdown.
                ttsNumberSpinner.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * Runs 500 ms after refreshSettings; if the host is finishing by then, no listener is attached
     * and selections are not saved.
     */
    private void bindSpinnerListener() {
        if (!getHostActivity().isFinishing())
            ttsNumberSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_tts_number:
                // The selected item is parsed as a number, and the int cast truncates any fraction
                // toward zero before it is saved.
                SettingsStore.getInstance().saveBufferSize((int)StringUtils.parseDecimal((String) ttsNumberSpinner.getSelectedItem()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
