package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings saved by one screen's call are read back by another screen's call after the store is reopened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsStoreTest {

    private Application app;

    @Before
    public void openStore() {
        app = RuntimeEnvironment.getApplication();
        reopen();
    }

    // a new process: MMKV reads its files anew and the store is created again
    private SettingsStore reopen() {
        MMKV.initialize(app);
        SettingsStore.instance = null;
        return SettingsStore.getInstance();
    }

    @Test
    public void firstRunAndConsentSetByTheSetupScreenAreReadByTheMainScreen() {
        SettingsStore store = SettingsStore.getInstance();
        // MainActivity.loadFragment shows the first-run SettingsFragment while isOnline() is true
        assertTrue(store.isOnline());
        assertFalse(store.isTerrain());

        // SettingsFragment: the agree check is ticked and the enter button pressed (onClick, saveSettings)
        store.saveOptionalFlag(true);
        store.saveAutoSync(false);

        store = reopen();
        // MainActivity.checkSessionAndLoad / loadFragment
        assertTrue(store.isTerrain());
        assertFalse(store.isOnline());

        // NavHelper.onPrivacyReject withdraws the consent that isTerrain() reads
        store.setPrivacyAgreed(false);
        assertFalse(reopen().isTerrain());
    }

    @Test
    public void walkDistanceSavedAsDensityIsReadAsSpeedLimitMax() {
        // SettingsFragment.saveSettings: the distance field in km, saved in metres
        SettingsStore.getInstance().saveDensity(3 * 1000);

        // NavHelper / AimlessModeActivity compare the route distance with getSpeedLimitMax()
        assertEquals(3000, reopen().getSpeedLimitMax());
    }
}
