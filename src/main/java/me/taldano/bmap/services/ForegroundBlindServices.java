/*
 * Keeps a foreground notification, id 1017, whose tap opens BlindScreen. Every start command
 * rebuilds it with a bundle stamped with the current time. A start that carries extras also stops
 * AimlessModeServices if it is running. Destruction or task removal cancels the notification and
 * leaves the foreground.
 */
package me.taldano.bmap.services;

import app.track.NotificationHelper;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.util.AppUtils;

import app.codec.StringDecoder;

import me.taldano.bmap.R;
import me.taldano.bmap.ui.BlindScreen;

/**
 * 盲人服务
 *
 */
public class ForegroundBlindServices extends Service {

    public static final String EXTRA_KEY = StringDecoder.decode("");

    public final void stopNotification() {
        // Only id 1017 is cancelled, and stopForeground(true) also removes the foreground
        // notification.
        NotificationHelper.getInstance(this).cancel(1017);
        stopForeground(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onCreate() { super.onCreate(); }

    public final Intent createBlindIntent() {
        Intent intent = new Intent();
        intent.setClass(this, BlindScreen.class);
        // SINGLE_TOP reuses a BlindScreen already at the top instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    public void onDestroy() {
        stopNotification();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With extras, the caller's bundle gets a timestamp and is passed to BlindScreen. Without
        // extras, a fresh bundle holds only the timestamp, and AimlessModeServices is left alone.
        if (intent != null && intent.getExtras() != null) {
            final Bundle bundle = intent.getExtras();
            bundle.putLong(StringDecoder.decode(""), System.currentTimeMillis());
            Intent intent_start = createBlindIntent();
            intent_start.putExtras(bundle);

            String title = getString(R.string.app_name) + StringDecoder.decode("");
            String text = StringDecoder.decode("");
            // Cruising is stopped only in the branch that has extras.
            if (AppUtils.isServiceRunning(this, AimlessModeServices.class.getName())) {
                stopService(new Intent(this, AimlessModeServices.class));
            }
            startForeground(1017, NotificationHelper.getInstance(this).buildNotification(1017, title, text, StringDecoder.decode(""), StringDecoder.decode(""), bundle, intent_start));
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong(StringDecoder.decode(""), System.currentTimeMillis());
            Intent intent_start = createBlindIntent();
            intent_start.putExtras(bundle);
            startForeground(1017, NotificationHelper.getInstance(this).buildNotification(1017, getString(R.string.app_name), getString(R.string.app_name) + StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), bundle, intent_start));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopNotification();
        super.onTaskRemoved(rootIntent);
    }

}
