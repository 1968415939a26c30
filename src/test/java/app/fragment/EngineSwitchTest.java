/*
 * Drives the main screen through AppDriver: it passes setup with Baidu, then picks menu entries 1
 * and 2 in the engine dialog. After each pick it checks that the new engine's fragment and MapView
 * are shown and that the old engine's fragment field is null. It then imitates a new process by
 * removing the screen from the activity stack and resetting AppState's static fields through
 * reflection. The new MainActivity must still open the Tencent map. After every test the kept
 * engine is reset to 0.
 */
package app.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.literals.AppState;
import app.navi.MainActivity;
import me.taldano.bmap.AppDriver;
import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;

/**
 * The map engine switch of the main screen's menu: Baidu, then Amap, then Tencent, and the choice read back by
 * a new start of the app.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class EngineSwitchTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void forgetTheKeptEngine() throws Exception {
        // Static fields outlive a test in the same sandbox, so mapType is set back to 0 for the
        // next test.
        forget("mapType", 0);
    }

    @Test
    public void theMenuSwitchesBaiduToAmapToTencentAndANewStartKeepsTencent() throws Exception {
        MainActivity main = driver.start();
        driver.passSetup(main, R.id.radio_baidu);
        MainMapFragment home = (MainMapFragment) main.getCurrentFragment();
        assertTrue(home.baiduMapFragment.isVisible());

        // Dialog position 1 is Amap and position 2 is Tencent, as the visibility checks after each
        // call confirm.
        chooseEngine(main, 1);
        assertTrue(home.amapFragment.isVisible());
        // Switching engines clears the fragment field of the engine that was shown before.
        assertNull(home.baiduMapFragment);
        assertTrue(AppDriver.shows(main, com.amap.api.maps.MapView.class));
        assertFalse(AppDriver.shows(main, com.baidu.mapapi.map.MapView.class));

        chooseEngine(main, 2);
        assertTrue(home.thirdMapFragment.isVisible());
        assertNull(home.amapFragment);
        assertTrue(AppDriver.shows(main, com.tencent.tencentmap.mapsdk.maps.MapView.class));
        assertFalse(AppDriver.shows(main, com.amap.api.maps.MapView.class));

        // the process ends without leaving the screen (leaving through finish() clears the settings, as
        // MainActivity.finish does while the map engine check refuses); the new process has no screens and
        // only what was kept
        driver.onMain(() -> BMapApplication.getInstance().getActivityStack().remove(main));
        // With the in-memory engine and loaded flag reset, only the kept choice can lead the new
        // start to the Tencent map.
        forget("mapType", 0);
        forget("loaded", false);
        MainActivity again = driver.start();
        MainMapFragment restarted = (MainMapFragment) again.getCurrentFragment();
        assertNotNull(restarted.thirdMapFragment);
        assertTrue(restarted.thirdMapFragment.isVisible());
        assertTrue(AppDriver.shows(again, com.tencent.tencentmap.mapsdk.maps.MapView.class));
    }

    private void chooseEngine(Activity main, int which) {
        // Opens the map menu item and gives the engine dialog 500 ms to show.
        driver.run(() -> shadowOf(main).clickMenuItem(R.id.action_map), 500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The item position and id are both set to the chosen index, and 1000 ms is allowed for
        // the engine swap.
        driver.run(() -> ((AlertDialog) dialog).getListView().performItemClick(null, which, which), 1000);
    }

    private static void forget(String name, Object value) throws Exception {
        // Writes a static field of AppState by name through reflection; the value must box to the
        // field's type, as the int 0 and boolean false used here do.
        Field field = AppState.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
