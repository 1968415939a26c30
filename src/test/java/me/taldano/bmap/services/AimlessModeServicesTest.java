package me.taldano.bmap.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowService;

import app.codec.StringDecoder;
import app.literals.AppState;
import app.sync.SettingsStore;
import me.taldano.bmap.AppDriver;

/**
 * Cruise (aimless) mode: the service the cruise screen starts takes the voice and the Amap navigator at once and,
 * a second after its start command, turns cruise on only when the map SDK can start. Here no SDK key is set (the
 * map SDK's licence stays in force), so the service refuses: it never goes to the foreground, and it lets go of
 * the navigator and the voice. (The cruise screen's own start intent can't carry the "start" flag: its hidden keys
 * fall together and the track under the same key replaces it; the intent below holds the flag alone.)
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class AimlessModeServicesTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void cruiseStartWithoutTheMapSdkEndsTheServiceEngines() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.getInstance().saveOptionalFlag(true); // the privacy consent of the first-run setup
        assertNull(AppState.getMapsKey());
        Bundle start = new Bundle();
        start.putBoolean(StringDecoder.decode(""), true);
        @SuppressWarnings("unchecked")
        ServiceController<AimlessModeServices>[] controller = new ServiceController[1];
        driver.onMain(() -> controller[0] = Robolectric.buildService(AimlessModeServices.class,
                new Intent(app, AimlessModeServices.class).putExtras(start)).create().startCommand(0, 1));
        AimlessModeServices service = controller[0].get();
        ShadowService shadow = shadowOf(service);
        assertNotNull(service.aMapNavi);
        assertNotNull(service.ttsController);
        assertFalse(shadow.isForegroundStopped());

        driver.idle(1500);
        assertNull("cruise never ran in the foreground", shadow.getLastForegroundNotification());
        assertTrue(shadow.isForegroundStopped());
        assertNotSame("the navigator was let go", service.aMapNavi, AMapNavi.getInstance(app));
        assertTrue(service.ttsController.getPendingTexts().isEmpty());
        driver.run(() -> controller[0].destroy(), 100);
    }
}
