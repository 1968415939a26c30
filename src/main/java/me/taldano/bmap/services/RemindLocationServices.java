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
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.codec.StringDecoder;
import app.dao.RemindLocationDao;
import app.literals.AppState;
import app.speech.NaviVoicePlayer;
import app.sync.SettingsStore;
import app.track.NotificationHelper;
import app.util.CoordTransform;

import me.taldano.bmap.R;
import me.taldano.bmap.model.RemindLocationModel;

/**
 * 目的地提醒
 * <p>
 * A foreground service that watches the platform's location (GPS and network providers) and, when it comes
 * within an open reminder's range (metres) of the reminder's place, reminds the user: a notification that opens
 * the reminder page with the place, the voice (repeated as often as the reminder settings say) or the ringtone,
 * and the vibrator. A place that has reminded is switched off; when no open place is left the service stops.
 * The open places are read again at each location, so changes made on the reminder page count at once.
 * Started by RemindLocationFragment; the boolean extra it puts means stop.
 */
public class RemindLocationServices extends Service implements LocationListener {
    public static final int NOTIFY_ID = 1013;
    public static final int REMIND_NOTIFY_ID = 1014;
    /** Range used when a place has none (the page gives new places 500 m). */
    public static final int DEFAULT_RANGE = 500;
    public static final long MIN_TIME_MS = 2000L;
    public static final float MIN_DISTANCE_M = 5f;
    public static final long REPEAT_DELAY_MS = 6000L;
    public static final long LAST_FIX_MAX_AGE_MS = 2 * 60 * 1000L;
    /** The reminder page (RemindActivity under its manifest name), named so that the service needs no page classes. */
    public static final String REMIND_PAGE = "me.taldano.bmap.ui.RemindScreen";

    public LocationManager locationManager;
    public List<RemindLocationModel> reminders = new ArrayList<>();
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
        startForeground(NOTIFY_ID, NotificationHelper.getInstance(this).buildNotification(NOTIFY_ID,
                getString(R.string.remind_location_title), getString(R.string.remind_location_running),
                StringDecoder.decode(""), StringDecoder.decode(""), null, createPageIntent(null)));
        if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean(StringDecoder.decode(""), false)) {
            handler.removeCallbacksAndMessages(null);
            stopWatching();
            return START_NOT_STICKY;
        }
        loadReminders();
        if (reminders.isEmpty()) {
            stopWatching();
            return START_NOT_STICKY;
        }
        startWatching();
        return START_STICKY;
    }

    /** Reads the open places from the database. */
    public final void loadReminders() {
        List<RemindLocationModel> open = new RemindLocationDao(this).queryOpen();
        reminders = open != null ? new ArrayList<>(open) : new ArrayList<>();
    }

    /** Listens to every enabled location provider and checks the last known location at once. */
    public final void startWatching() {
        if (locationManager == null) {
            stopWatching();
            return;
        }
        try {
            if (!watching) {
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    if (locationManager.getAllProviders().contains(provider)) {
                        locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                        watching = true;
                    }
                }
            }
            Location last = null;
            for (String provider : locationManager.getAllProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            // a recent fix counts at once; an old one may be far from where the phone is now
            if (last != null && System.currentTimeMillis() - last.getTime() < LAST_FIX_MAX_AGE_MS) {
                onLocationChanged(last);
            }
        } catch (SecurityException e) {
            // no location permission: nothing can be watched
            stopWatching();
        }
    }

    /** Stops listening, removes the foreground notification and ends the service. */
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
        // places added, switched on or off on the reminder page while the service runs count at once
        loadReminders();
        if (reminders.isEmpty()) {
            return;
        }
        double[] lngLat = toMapCoordinates(location.getLongitude(), location.getLatitude());
        List<RemindLocationModel> reached = new ArrayList<>();
        float[] distance = new float[1];
        for (RemindLocationModel model : reminders) {
            Location.distanceBetween(lngLat[1], lngLat[0], model.getLatitude(), model.getLongitude(), distance);
            int range = model.getRange() > 0 ? model.getRange() : DEFAULT_RANGE;
            if (distance[0] <= range) {
                reached.add(model);
            }
        }
        if (reached.isEmpty()) {
            return;
        }
        RemindLocationDao dao = new RemindLocationDao(this);
        for (RemindLocationModel model : reached) {
            reminders.remove(model);
            model.setOpen(false);
            dao.update(model);
            remind(model);
        }
        if (reminders.isEmpty()) {
            stopWatching();
        }
    }

    /**
     * The platform gives WGS-84; the places were picked on the map in use (Baidu: BD-09, Amap and Tencent:
     * GCJ-02), so the location is brought into the map's coordinates first. Outside China the maps use
     * WGS-84 as it is.
     *
     * @return {longitude, latitude}
     */
    public static double[] toMapCoordinates(double lng, double lat) {
        if (CoordTransform.isOutOfChina(lng, lat)) {
            return new double[]{lng, lat};
        }
        int mapType = AppState.getMapType();
        if (mapType == 0) {
            return CoordTransform.wgs84ToBd09(lng, lat);
        }
        return CoordTransform.wgs84ToGcj02(lng, lat);
    }

    /** Reminds of a reached place: notification, voice or ringtone, vibration. */
    public final void remind(RemindLocationModel model) {
        String text = getString(R.string.remind_location_arrived, model.getName());
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(""), model);
        NotificationHelper.getInstance(this).showNotification(REMIND_NOTIFY_ID, getString(R.string.remind_location_title),
                text, StringDecoder.decode(""), StringDecoder.decode(""), null, createPageIntent(bundle), false);

        SettingsStore settings = SettingsStore.getInstance();
        if (settings.isNavigating()) {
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
        if (settings.isCameraOn()) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(new long[]{0, 800, 400, 800, 400, 800}, -1);
            }
        }
    }

    /** Opens the reminder page with the given arguments. */
    public final Intent createPageIntent(Bundle extras) {
        Intent intent = new Intent();
        intent.setClassName(this, REMIND_PAGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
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
        // the repeats of a reminder that was just spoken still play after the last place ended the service
        if (locationManager != null && watching) {
            locationManager.removeUpdates(this);
        }
        watching = false;
        super.onDestroy();
    }
}
