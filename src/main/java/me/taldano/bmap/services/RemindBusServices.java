/*
 * onStartCommand fills stops from the start intent's parcelable list, and startWatching then
 * registers this service with the GPS and network providers. Each onLocationChanged converts the
 * fix to map coordinates and finds the latest stop in plan order that is within range. It drops
 * all stops through that one and passes it to remind, and an empty list leads to stopWatching.
 * stops and watching are shared by these methods, which all run on the main thread.
 */
package me.taldano.bmap.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.codec.StringDecoder;
import app.speech.NaviVoicePlayer;
import app.sync.SettingsStore;
import app.track.NotificationHelper;

import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;

/**
 * 公交提醒
 * <p>
 * A foreground service that watches the platform's location for the stops of a bus plan (the boarding, transfer
 * and getting-off stops BusRouteFragment2 puts in the start intent as a parcelable list) and reminds the user as
 * the location comes within {@link #REMIND_RANGE} metres of each stop, once per stop: notification, voice or
 * ringtone, vibration (as the reminder settings say). After the last stop the service stops.
 */
public class RemindBusServices extends Service implements LocationListener {
    public static final int NOTIFY_ID = 1015;
    /**
     * Has its own id, so the reminder is not the foreground notification and survives
     * stopForeground(true).
     */
    public static final int REMIND_NOTIFY_ID = 1016;
    /**
     * In metres, as Location.distanceBetween returns; the same range applies to every stop.
     */
    public static final int REMIND_RANGE = 500;
    public static final long REPEAT_DELAY_MS = 6000L;

    public LocationManager locationManager;
    /** The stops not yet reached, in the order of the plan. */
    public List<MyPoiModel> stops = new ArrayList<>();
    /**
     * Set once any provider is registered. It prevents double registration and tells stopWatching
     * and onDestroy to call removeUpdates.
     */
    public boolean watching;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Goes foreground first, before either early-stop path can run.
        startForeground(NOTIFY_ID, NotificationHelper.getInstance(this).buildNotification(NOTIFY_ID,
                getString(R.string.remind_bus_title), getString(R.string.remind_bus_running),
                StringDecoder.decode(""), StringDecoder.decode(""), null, getPackageManager().getLaunchIntentForPackage(getPackageName())));
        if (intent != null && intent.getExtras() != null) {
            // Only a list that is present replaces stops, and items that are not MyPoiModel are
            // dropped; otherwise the stops from an earlier start stay.
            ArrayList<Parcelable> list = intent.getExtras().getParcelableArrayList(StringDecoder.decode(""));
            if (list != null) {
                stops = new ArrayList<>();
                for (Parcelable item : list) {
                    if (item instanceof MyPoiModel) {
                        stops.add((MyPoiModel) item);
                    }
                }
            }
        }
        if (stops.isEmpty()) {
            stopWatching();
            return START_NOT_STICKY;
        }
        startWatching();
        // If the process is killed, the system restarts the service with this intent, which
        // rebuilds the plan from its first stop.
        return START_REDELIVER_INTENT;
    }

    public final void startWatching() {
        if (locationManager == null) {
            stopWatching();
            return;
        }
        try {
            if (!watching) {
                // Each provider the device has gets the 2000 ms and 5 m limits of
                // RemindLocationServices; if neither exists, no request is made and watching stays
                // false.
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    if (locationManager.getAllProviders().contains(provider)) {
                        locationManager.requestLocationUpdates(provider, RemindLocationServices.MIN_TIME_MS,
                                RemindLocationServices.MIN_DISTANCE_M, this, Looper.getMainLooper());
                        watching = true;
                    }
                }
            }
        } catch (SecurityException e) {
            // no location permission: nothing can be watched
            stopWatching();
        }
    }

    public final void stopWatching() {
        if (locationManager != null && watching) {
            locationManager.removeUpdates(this);
        }
        watching = false;
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        if (stops.isEmpty()) {
            return;
        }
        // Stops are in map coordinates, so the WGS-84 fix is converted first; the result is
        // {longitude, latitude}, so lngLat[1] is the latitude.
        double[] lngLat = RemindLocationServices.toMapCoordinates(location.getLongitude(), location.getLatitude());
        float[] distance = new float[1];
        // a stop further along the plan that is already near counts for the ones before it (they were missed)
        int reached = -1;
        // Later matches overwrite reached, so the latest stop in range wins. With stops [A, B, C]
        // and only B within 500 m, reached is 1; with A and C both in range, reached is 2.
        for (int i = 0; i < stops.size(); i++) {
            MyPoiModel stop = stops.get(i);
            Location.distanceBetween(lngLat[1], lngLat[0], stop.getLatitude(), stop.getLongitude(), distance);
            if (distance[0] <= REMIND_RANGE) {
                reached = i;
            }
        }
        if (reached < 0) {
            return;
        }
        MyPoiModel stop = stops.get(reached);
        // Clears indices 0 through reached in place: for reached 1, A and B go and [C] remains, so
        // no stop reminds twice.
        stops.subList(0, reached + 1).clear();
        // last selects the last-stop text when nothing remains.
        remind(stop, stops.isEmpty());
        if (stops.isEmpty()) {
            stopWatching();
        }
    }

    public final void remind(MyPoiModel stop, boolean last) {
        String text = getString(last ? R.string.remind_bus_last_stop : R.string.remind_bus_stop, stop.getName());
        NotificationHelper.getInstance(this).showNotification(REMIND_NOTIFY_ID, getString(R.string.remind_bus_title),
                text, StringDecoder.decode(""), StringDecoder.decode(""), null,
                getPackageManager().getLaunchIntentForPackage(getPackageName()), false);

        SettingsStore settings = SettingsStore.getInstance();
        if (settings.isNavigating()) {
            // getTheme() sets the count, which is at least 1; a value of 3 posts the text at 0,
            // 6000 and 12000 ms.
            int times = Math.max(1, settings.getTheme());
            for (int i = 0; i < times; i++) {
                handler.postDelayed(() -> NaviVoicePlayer.getInstance().enqueueText(text), i * REPEAT_DELAY_MS);
            }
        } else if (settings.isSafeMode()) {
            Ringtone ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
        // Vibration is decided apart from voice and ringtone, so it can come with either.
        if (settings.isCameraOn()) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                // No wait, then three 800 ms pulses with 400 ms pauses; -1 plays the pattern once.
                vibrator.vibrate(new long[]{0, 800, 400, 800, 400, 800}, -1);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener however the service ends; voice repeats already posted to
        // handler still play.
        if (locationManager != null && watching) {
            locationManager.removeUpdates(this);
        }
        watching = false;
        super.onDestroy();
    }
}
