/*
 * Keeps a foreground notification whose tap opens an activity chosen by the route type in the
 * start extras. Each start command stamps the bundle with the current time and passes it to the
 * target activity. A set boolean flag uses id 1012; otherwise the service uses id 1008 and stops
 * AimlessModeServices if it is running. A start without extras opens MainActivity under id 1008.
 */
package me.taldano.bmap.services;

import app.track.NotificationHelper;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.amap.api.navi.AmapRouteActivity;

import app.util.AppUtils;

import app.codec.StringDecoder;

import me.taldano.bmap.R;
import app.navi.MainActivity;
import me.taldano.bmap.WalkGuideActivity;
import me.taldano.bmap.RideGuideActivity;
import app.navi.NaviGuideActivity;
import me.taldano.bmap.RouteGuideActivity;
import me.taldano.bmap.ui.NaviScreen;
import me.taldano.bmap.ui.GuideScreen;

/**
 * 主服务
 *
 */
public class ForegroundServices extends Service {

    /**
     * Bundle key for the string that createTargetIntent matches to pick the target activity.
     */
    public static final String EXTRA_ROUTE_TYPE = StringDecoder.decode("");

    public final void stopNotification() {
        // Only id 1008 is cancelled here; a 1012 notification goes away through
        // stopForeground(true), as the foreground notification.
        NotificationHelper.getInstance(this).cancel(1008);
        stopForeground(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The key is compared with a series of decoded strings in order, and the first match picks the
     * activity. A null or unmatched key matches none and falls back to createDefaultIntent.
     */
    public Intent createTargetIntent(String key) {
        Intent intent = new Intent();
        if (StringDecoder.decode("").equals(key))
            intent.setClass(this, NaviGuideActivity.class);
        else if (StringDecoder.decode("").equals(key))
            intent.setClass(this, RouteGuideActivity.class);
        else if (StringDecoder.decode("").equals(key))
            intent.setClass(this, AmapRouteActivity.class);
        else if (StringDecoder.decode("").equals(key))
            intent.setClass(this, RideGuideActivity.class);
        else if (StringDecoder.decode("").equals(key))
            intent.setClass(this, WalkGuideActivity.class);
        else if (StringDecoder.decode("").equals(key))
            intent.setClass(this, GuideScreen.class);
        else if (StringDecoder.decode("").equals(key))
            intent.setClass(this, NaviScreen.class);
        else
            intent = createDefaultIntent();
        // NEW_TASK is added to every result, including the SINGLE_TOP default, because the
        // activity is started from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public final Intent createDefaultIntent() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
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
        if (intent != null && intent.getExtras() != null) {
            final Bundle bundle = intent.getExtras();
            bundle.putLong(StringDecoder.decode(""), System.currentTimeMillis());
            Intent intent_start = createTargetIntent(bundle.getString(EXTRA_ROUTE_TYPE));
            intent_start.putExtras(bundle);

            int id;
            String title, text;
            // The boolean flag, false when absent, picks id 1012. Only the 1008 branch stops
            // AimlessModeServices.
            if (bundle.getBoolean(StringDecoder.decode(""), false)) {
                id = 1012;
                title = getString(R.string.app_name) + StringDecoder.decode("");
                text = StringDecoder.decode("");
            } else {
                id = 1008;
                title = getString(R.string.app_name) + StringDecoder.decode("");
                text = StringDecoder.decode("");
                if (AppUtils.isServiceRunning(this, AimlessModeServices.class.getName())) {
                    stopService(new Intent(this, AimlessModeServices.class));
                }
            }
            startForeground(id, NotificationHelper.getInstance(this).buildNotification(id, title, text, StringDecoder.decode(""), StringDecoder.decode(""), bundle, intent_start));
        } else {
            // Without extras, the default MainActivity intent is used under id 1008, with a bundle
            // holding only the timestamp.
            Bundle bundle = new Bundle();
            bundle.putLong(StringDecoder.decode(""), System.currentTimeMillis());
            Intent intent_start = createDefaultIntent();
            intent_start.putExtras(bundle);
            startForeground(1008, NotificationHelper.getInstance(this).buildNotification(1008, getString(R.string.app_name), getString(R.string.app_name) + StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), bundle, intent_start));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopNotification();
        super.onTaskRemoved(rootIntent);
    }
}
