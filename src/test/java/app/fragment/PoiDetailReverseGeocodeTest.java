package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import app.navi.MainActivity;
import app.sync.SettingsStore;
import me.taldano.bmap.AppDriver;
import me.taldano.bmap.R;

/**
 * A long press on the main map at a point the test chooses opens the place card, and the reverse
 * geocoding of that point fills the card's name and address.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PoiDetailReverseGeocodeTest {

    private final AppDriver driver = new AppDriver();

    /** The settings keep their instance in a static field, which outlives a test in the same sandbox: each test starts at the first run. */
    @Before
    @After
    public void firstRun() {
        SettingsStore.instance = null;
    }

    @Test
    public void longPressedPointGetsItsAddressInThePlaceCard() {
        MainActivity main = driver.start();
        driver.passSetup(main, R.id.radio_baidu);
        MainMapFragment home = (MainMapFragment) main.getCurrentFragment();
        MapView map = home.baiduMapFragment.getMapView();

        float x = map.getWidth() / 3f;
        float y = map.getHeight() / 3f;
        long down = SystemClock.uptimeMillis();
        driver.run(() -> map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0)), 1000); // longer than the long-press time
        driver.run(() -> map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0)), 1000);

        assertEquals(BottomSheetBehavior.STATE_EXPANDED, home.poiSheet.getState());
        String name = home.poiNameText.getText().toString();
        assertFalse(name.isEmpty());
        assertTrue(name.matches(".*\\d+\\.\\d+.*")); // the stand-in geocoder names the point by its coordinates
        assertTrue(home.poiDistanceText.getText().toString().endsWith("\n" + name));
    }
}
