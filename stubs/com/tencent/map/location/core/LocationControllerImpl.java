// Stand-in for the Tencent navigation SDK (fusion location), needed by the first-commit BaseAdapterProtocol: takes
// fixes from the platform's LocationManager (last known fix, then updates; a Robolectric run sets them), passes them
// on as TencentGeoLocation, checks the fences (sending each fence's PendingIntent with
// LocationManager.KEY_PROXIMITY_ENTERING on entering and leaving) and turns route-matched signals into match info.
package com.tencent.map.location.core;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.tencent.map.fusionlocation.LocationSignal;
import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.fusionlocation.model.TencentGnssInfo;
import com.tencent.map.geolocation.TencentGeofence;
import com.tencent.map.geolocation.routematch.bean.callback.MatchLocation;
import com.tencent.pangu.mapbase.common.GeoCoordinate;
import com.tencent.pangu.mapbase.common.MatchLocationInfo;
import com.tencent.pangu.mapbase.common.PosPoint;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocationControllerImpl implements LocationController {
    public interface LocationControllerListener {
        void onStart();

        void onPause();

        void onResume();

        void onStop();

        void onGeoLocation(TencentGeoLocation location);

        void onGnssInfo(TencentGnssInfo info);

        void onNmeaMessage(String nmea);

        void onMatchLocation(MatchLocation location);

        void onMatchLocationInfo(MatchLocationInfo info);
    }

    private static final class Fence {
        final TencentGeofence fence;
        final PendingIntent intent;
        Boolean inside;

        Fence(TencentGeofence fence, PendingIntent intent) {
            this.fence = fence;
            this.intent = intent;
        }
    }

    private final Context context;
    private final LocationControllerListener listener;
    private final Map<String, Fence> fences = new LinkedHashMap<>();
    private final Map<String, String> statusData = new LinkedHashMap<>();
    private final LocationListener platformListener = this::onFix;
    private boolean running;
    private boolean paused;
    private long navHandle;
    private int travelRoute = -1;

    public LocationControllerImpl(Context context, LocationControllerListener listener) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    @Override
    public synchronized void startCommonLocation() {
        if (running) {
            return;
        }
        running = true;
        paused = false;
        if (listener != null) {
            listener.onStart();
        }
        register(true);
    }

    @Override
    public synchronized void stopCommonLocation() {
        if (!running) {
            return;
        }
        running = false;
        unregister();
        if (listener != null) {
            listener.onStop();
        }
    }

    @Override
    public synchronized void pauseAllLocation() {
        if (running && !paused) {
            paused = true;
            unregister();
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    @Override
    public synchronized void resumeAllLocation() {
        if (running && paused) {
            paused = false;
            register(false);
            if (listener != null) {
                listener.onResume();
            }
        }
    }

    @Override
    public synchronized long startNav(int travelRoute) {
        this.travelRoute = travelRoute;
        return ++navHandle;
    }

    @Override
    public synchronized void stopNav() {
        travelRoute = -1;
    }

    @Override
    public void setLocationSignal(LocationSignal signal) {
        if (signal == null || listener == null) {
            return;
        }
        listener.onMatchLocation(new MatchLocation(signal.getLatitude(), signal.getLongitude(), signal.getCourse(), signal.getTime()));
        PosPoint pos = new PosPoint();
        pos.setGeoCoordinate(new GeoCoordinate(signal.getLongitude(), signal.getLatitude()));
        pos.setCourse(signal.getCourse());
        pos.setSpeed(signal.getSpeed());
        pos.setTimestamp(signal.getTime());
        MatchLocationInfo info = new MatchLocationInfo();
        info.setOriginPos(pos);
        listener.onMatchLocationInfo(info);
    }

    @Override
    public synchronized void setStatusData(String key, String value) {
        statusData.put(key, value);
    }

    public synchronized String getStatusData(String key) {
        return statusData.get(key);
    }

    @Override
    public synchronized void addFence(TencentGeofence fence, PendingIntent pendingIntent) {
        if (fence != null) {
            fences.put(fence.getTag(), new Fence(fence, pendingIntent));
        }
    }

    @Override
    public synchronized void removeFence(TencentGeofence fence) {
        if (fence != null) {
            fences.remove(fence.getTag());
        }
    }

    @Override
    public synchronized void removeFence(String id) {
        fences.remove(id);
    }

    private LocationManager manager() {
        return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    private void register(boolean sendLastKnown) {
        LocationManager lm = manager();
        if (lm == null) {
            return;
        }
        Location best = null;
        for (String provider : lm.getAllProviders()) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
                if (LocationManager.GPS_PROVIDER.equals(provider) || LocationManager.NETWORK_PROVIDER.equals(provider)) {
                    lm.requestLocationUpdates(provider, 1000L, 0f, platformListener, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: no fixes
            }
        }
        if (sendLastKnown && best != null) {
            onFix(best);
        }
    }

    private void unregister() {
        LocationManager lm = manager();
        if (lm != null) {
            lm.removeUpdates(platformListener);
        }
    }

    private void onFix(Location location) {
        if (location == null) {
            return;
        }
        if (listener != null) {
            listener.onGeoLocation(new TencentGeoLocation(location));
        }
        checkFences(location);
    }

    private void checkFences(Location location) {
        Fence[] all;
        synchronized (this) {
            all = fences.values().toArray(new Fence[0]);
        }
        for (Fence f : all) {
            float[] d = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    f.fence.getLatitude(), f.fence.getLongitude(), d);
            boolean inside = d[0] <= f.fence.getRadius();
            boolean changed = f.inside == null ? inside : f.inside != inside;
            f.inside = inside;
            if (changed && f.intent != null && context != null) {
                Intent extra = new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, inside);
                try {
                    f.intent.send(context, 0, extra);
                } catch (PendingIntent.CanceledException e) {
                    removeFence(f.fence);
                }
            }
        }
    }
}
