/*
 * Two start-up tests, each with its own driver. The first grants location permissions and sets a
 * last known GPS fix before the launcher starts. It then confirms the setup fragment is shown,
 * passes the setup with the Baidu engine, checks the main map fragment and its visible Baidu map,
 * and checks that the location control centres the map on the fix. The second presses back on the
 * setup and expects the launcher to finish.
 */
package me.taldano.bmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import app.fragment.BaiduMapFragment;
import app.fragment.MainMapFragment;
import app.fragment.SettingsFragment;
import app.navi.MainActivity;

/**
 * The start, as a phone starts the app: the launcher through the manifest's Application, the first-run
 * setup passed through its own controls, then the main map screen with the Baidu map. The Application
 * runs the main looper inside its own loop, so the looper runs on its own thread here.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class StartTest {

    /**
     * JUnit makes a new instance for each test, so each test's first launch waits again for the
     * app's loop.
     */
    private final AppDriver driver = new AppDriver();

    @Test
    public void firstRunSetupLeadsToTheMainMapWhoseLocationControlFindsThePlatformLocation() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BMapApplication);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // Set before driver.start, so the fix is already in place when the app first asks the
        // platform for a location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        MainActivity main = driver.start();

        boolean setup = false;
        for (androidx.fragment.app.Fragment shown : main.getSupportFragmentManager().getFragments()) {
            setup |= shown instanceof SettingsFragment;
        }
        assertTrue("the first run shows the setup", setup);
        driver.passSetup(main, R.id.radio_baidu);   // map and location choices -> route modes and the privacy consent

        assertTrue(main.getCurrentFragment() instanceof MainMapFragment);
        MainMapFragment home = (MainMapFragment) main.getCurrentFragment();
        BaiduMapFragment map = home.baiduMapFragment;
        assertNotNull(map);
        assertTrue(map.isVisible());
        assertTrue(AppDriver.shows(main, MapView.class));

        driver.tap(main, R.id.btn_location);
        driver.idle(1000);
        // The fix, converted from GPS to the map's coordinates by the map SDK's own converter; the
        // map centre must match it within 1e-6 degrees.
        LatLng expected = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(31.2304, 121.4737)).convert();
        LatLng[] target = new LatLng[1];
        // The map status is read on the main thread; the array carries the value out of the
        // lambda.
        driver.onMain(() -> target[0] = map.getBaiduMap().getMapStatus().target);
        assertEquals(expected.latitude, target[0].latitude, 1e-6);
        assertEquals(expected.longitude, target[0].longitude, 1e-6);
    }

    @Test
    public void backOnTheFirstRunSetupLeavesTheApp() {
        MainActivity main = driver.start();
        assertNotNull("the first run shows the setup", main.findViewById(R.id.radio_baidu));

        driver.run(main::onBackPressed);

        assertTrue(main.isFinishing());
        // Finishes the app's remaining screens, so a later test finds none of this run's
        // activities.
        driver.closeScreens();
    }
}
