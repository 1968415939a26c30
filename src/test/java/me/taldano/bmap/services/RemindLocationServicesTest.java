package me.taldano.bmap.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.mmkv.MMKV;

import java.time.Duration;

import app.dao.RemindLocationDao;
import app.sync.SettingsStore;
import app.track.NotificationHelper;

import me.taldano.bmap.model.RemindLocationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

/** A destination reminder fires when the device's location comes within the reminder's range of its place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemindLocationServicesTest {

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void remindsWhenTheLocationComesWithinTheRange() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        SettingsStore.instance = null;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // reminder settings page: remind by notification and ringtone, not by voice
        SettingsStore.getInstance().saveAutoPlay(false);

        // a place (outside China: map and device coordinates are the same) with a 500 m range
        RemindLocationDao dao = new RemindLocationDao(app);
        RemindLocationModel library = dao.insert(new RemindLocationModel(null, "City library", "Main street 1",
                52.5200, 13.4050, 500, true));

        // the phone's location switch is on
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        RemindLocationServices service = Robolectric.buildService(RemindLocationServices.class).create().startCommand(0, 1).get();
        // the app posts its notifications through its notification helper
        NotificationManager notifications = NotificationHelper.getInstance(app).getManager();

        // 2 km away: nothing yet
        locations.simulateLocation(at(52.5380, 13.4050));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(RemindLocationServices.REMIND_NOTIFY_ID));
        assertTrue(dao.queryById(library.getId()).isOpen());

        // a minute later, 300 m away: within the range
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        locations.simulateLocation(at(52.5227, 13.4050));
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf(notifications).getNotification(RemindLocationServices.REMIND_NOTIFY_ID);
        assertNotNull(reminder);
        assertTrue(shadowOf(reminder).getContentText().toString().contains("City library"));
        assertFalse(dao.queryById(library.getId()).isOpen());
        // no open place is left: the service has ended
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, dao.queryOpen().size());
    }
}
