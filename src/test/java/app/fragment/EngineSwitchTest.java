package app.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.literals.AppState;
import app.navi.MainActivity;
import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;

/**
 * The map engine switch of the main screen's menu: Baidu, then Amap, then Tencent, and the choice read back by
 * a new start of the app.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class EngineSwitchTest {

    private final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();

    @After
    public void forgetTheKeptEngine() throws Exception {
        forget("mapType", 0);
    }

    @Test
    public void theMenuSwitchesBaiduToAmapToTencentAndANewStartKeepsTencent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = (MainActivity) instrumentation.startActivitySync(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idle(3000);
        tap(main, R.id.radio_baidu);
        tap(main, R.id.btn_enter);
        tap(main, R.id.check_agress);
        tap(main, R.id.btn_enter);
        idle(3000);
        MainMapFragment home = (MainMapFragment) main.getCurrentFragment();
        assertTrue(home.baiduMapFragment.isVisible());

        chooseEngine(main, 1);
        assertTrue(home.amapFragment.isVisible());
        assertNull(home.baiduMapFragment);
        assertTrue(shows(main, com.amap.api.maps.MapView.class));
        assertFalse(shows(main, com.baidu.mapapi.map.MapView.class));

        chooseEngine(main, 2);
        assertTrue(home.thirdMapFragment.isVisible());
        assertNull(home.amapFragment);
        assertTrue(shows(main, com.tencent.tencentmap.mapsdk.maps.MapView.class));
        assertFalse(shows(main, com.amap.api.maps.MapView.class));

        // the process ends without leaving the screen (leaving through finish() clears the settings, as
        // MainActivity.finish does while the map engine check refuses); the new process has no screens and
        // only what was kept
        instrumentation.runOnMainSync(() -> BMapApplication.getInstance().getActivityStack().remove(main));
        forget("mapType", 0);
        forget("loaded", false);
        Activity again = instrumentation.startActivitySync(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idle(3000);
        MainMapFragment restarted = (MainMapFragment) ((MainActivity) again).getCurrentFragment();
        assertNotNull(restarted.thirdMapFragment);
        assertTrue(restarted.thirdMapFragment.isVisible());
        assertTrue(shows(again, com.tencent.tencentmap.mapsdk.maps.MapView.class));
    }

    private void chooseEngine(Activity main, int which) {
        instrumentation.runOnMainSync(() -> shadowOf(main).clickMenuItem(R.id.action_map));
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        instrumentation.runOnMainSync(() -> ((AlertDialog) dialog).getListView().performItemClick(null, which, which));
        idle(1000);
    }

    private static void forget(String name, Object value) throws Exception {
        Field field = AppState.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private void tap(Activity activity, int id) {
        instrumentation.runOnMainSync(() -> activity.findViewById(id).performClick());
        idle(500);
    }

    private void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        instrumentation.waitForIdleSync();
    }

    private static boolean shows(Activity activity, Class<?> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    private static boolean find(View view, Class<?> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
