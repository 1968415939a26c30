package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import app.navi.FragmentHostActivity;
import app.navi.MapSettingActivity;
import me.taldano.bmap.AppDriver;
import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.ui.SettingActivity;

/**
 * The screen size page (page 28) that the settings screen's icon row opens: the size chosen there is kept, and the
 * page opened again shows it. (Choosing rebuilds every open screen, so the settings screen is looked up anew.)
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ScreenSizeFragmentTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void close() {
        driver.closeScreens();
    }

    @Test
    public void theSmallSizeChosenStandsOnTheSeekBarWhenThePageIsOpenedAgain() {
        SettingActivity settings = driver.enter(driver.startPastSetup(), SettingActivity.class);
        ScreenSizeFragment sizes = openSizes(settings);
        assertNotEquals(0, sizes.seekBar.getProgress());

        driver.tap(sizes.getActivity(), R.id.text_small);
        driver.idle(1000);

        SettingActivity rebuilt = null;
        for (Activity shown : BMapApplication.getInstance().getActivityStack()) {
            if (shown instanceof SettingActivity) {
                rebuilt = (SettingActivity) shown;
            }
        }
        assertEquals(0, openSizes(rebuilt).seekBar.getProgress());
    }

    private ScreenSizeFragment openSizes(SettingActivity settings) {
        driver.run(() -> settings.tabLayout.getTabAt(MapSettingActivity.TAB_SECOND).select());
        return (ScreenSizeFragment) driver.open(settings, R.id.lay_setting_icon, FragmentHostActivity.class).page;
    }
}
