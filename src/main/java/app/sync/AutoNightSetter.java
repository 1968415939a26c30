package app.sync;

import app.fragment.SettingFragment;

/**
 * The settings screen's name for the automatic night mode's check: it is {@link NightModeSwitcher}.
 */
public class AutoNightSetter extends NightModeSwitcher {

    public void applyAutoNight(int nightMode, SettingFragment fragment) {
        checkAndApplyNightMode(nightMode, fragment);
    }
}
