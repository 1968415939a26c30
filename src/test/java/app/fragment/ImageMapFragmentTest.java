package app.fragment;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import app.navi.FragmentHostActivity;
import app.navi.MainActivity;
import me.taldano.bmap.AppDriver;

/**
 * Page 64, the photo map that its desktop shortcut opens, shows the map of the engine chosen in the setup. (Its photos
 * come from the media store under column names the code hides, and its shortcut's id is hidden, so neither runs here.)
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ImageMapFragmentTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void thePhotoMapPageShowsTheChosenEnginesMap() {
        MainActivity main = driver.startPastSetup();
        driver.run(() -> FragmentHostActivity.startPage(main, 64));
        FragmentHostActivity host = driver.started(FragmentHostActivity.class);
        driver.waitFor(() -> AppDriver.shows(host, com.baidu.mapapi.map.MapView.class));
        assertTrue(host.page instanceof ImageMapFragment);
    }
}
