/*
 * Checks that BaiduMapFragment's location button moves the map to the platform's last known GPS
 * fix. Location permissions are granted and a fix is placed in the shadow LocationManager. The
 * fragment is then hosted in MapCallbackScreen with a track argument. The map is moved elsewhere
 * before the click. The final target is compared with the fix converted from GPS coordinates.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.codec.StringDecoder;
import me.taldano.bmap.model.TrackModel;
import me.taldano.bmap.ui.MapCallbackScreen;

/** The Baidu map page of a track: its location control brings the map to the position the platform reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiduMapFragmentTest {

    @Test
    public void locationControlMovesMapToPlatformLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before any screen starts, so the fragment's
        // location request is not refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // The shadow manager hands this fix back as the GPS provider's last known location.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        MapCallbackScreen host = Robolectric.buildActivity(MapCallbackScreen.class).setup().get();
        BaiduMapFragment map = BaiduMapFragment.newInstance();
        Bundle args = new Bundle();
        TrackModel track = new TrackModel();
        track.setId(1L);
        // The track is stored under the argument key that StringDecoder.decode returns.
        args.putParcelable(StringDecoder.decode(""), track);
        map.setArguments(args);
        // commitNow attaches the fragment at once, and idling the main looper then runs the work
        // it posted while starting.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        map.setMyLocationVisible(true);
        // The map is first moved to a different point, so a map that never moves cannot pass the
        // assertions below.
        map.getBaiduMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.9, 116.4)));
        map.getLocationButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The expected point is the GPS fix converted into the map's coordinate system, because
        // the map target is not in raw GPS coordinates.
        LatLng expected = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(31.2304, 121.4737)).convert();
        LatLng target = map.getBaiduMap().getMapStatus().target;
        assertNotNull(target);
        // The 1e-9 tolerance means the target must equal the converted point, not merely be near
        // the raw fix.
        assertEquals(expected.latitude, target.latitude, 1e-9);
        assertEquals(expected.longitude, target.longitude, 1e-9);
    }
}
