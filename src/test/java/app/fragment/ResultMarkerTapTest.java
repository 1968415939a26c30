/*
 * Passes setup with Amap, sends the main map fragment one search result, and taps its marker. The
 * result's coordinates are converted to screen pixels through the map's projection so the down and
 * up events land on the marker. The test then checks that the selected marker holds the same
 * result object. It also checks that the place card is expanded and shows the result's name and
 * address.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import app.navi.MainActivity;
import me.taldano.bmap.AppDriver;
import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;

/** On the Amap main map, a tapped search-result marker is selected and its place card shows that result. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ResultMarkerTapTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void tappedResultMarkerIsSelectedAndItsCardShowsTheResult() {
        MainActivity main = driver.start();
        driver.passSetup(main, R.id.radio_amap);
        MainMapFragment home = (MainMapFragment) main.getCurrentFragment();
        AmapFragment map = home.amapFragment;
        MyPoiModel result = new MyPoiModel(1);
        result.setName("Station");
        result.setAddress("1 Station Road");
        result.setLatitude(39.9087);
        result.setLongitude(116.3975);
        // The result list is dispatched and given 500 ms to place its marker before the projection
        // is read.
        driver.run(() -> home.dispatchSearchResults(Collections.singletonList(result)), 500);

        MapView view = map.getMapView();
        // The projection turns the result's latitude and longitude into the pixel where its marker
        // is drawn.
        Point at = map.aMap.getProjection().toScreenLocation(new LatLng(result.getLatitude(), result.getLongitude()));
        long down = SystemClock.uptimeMillis();
        driver.run(() -> view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0)));
        // The up event comes 50 ms after the down event, a plain tap rather than a long press.
        driver.run(() -> view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.x, at.y, 0)), 500);

        // assertSame requires the marker to hold the very result instance that was dispatched, not
        // an equal copy.
        assertSame(result, map.selectedMarker.getObject());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, home.poiSheet.getState());
        assertEquals("Station", home.poiNameText.getText().toString());
        // The distance text ends with a line break and the address, so only that ending is
        // compared.
        assertTrue(home.poiDistanceText.getText().toString().endsWith("\n1 Station Road"));
    }
}
