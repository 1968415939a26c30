// Stand-in for the Baidu Location SDK: the location client. Fixes come from the platform's LocationManager
// (GPS provider when the option opens GPS, and the network provider: last known location at start, then updates
// every scan span), converted from WGS-84 to the coordinate type of the option. Privacy consent is only recorded.
package com.baidu.location;

import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationClient {
    private static boolean agreePrivacy;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<BDLocationListener, BDAbstractLocationListener> plainListeners = new ConcurrentHashMap<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean updatesRequested;
    private boolean foregroundEnabled;
    private BDLocation lastLocation;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(toBDLocation(location));
            if (option.getScanSpan() < 1000) removeUpdates();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public LocationClient(Context context, LocationClientOption option) {
        this(context);
        setLocOption(option);
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void registerLocationListener(final BDLocationListener listener) {
        if (listener == null || plainListeners.containsKey(listener)) return;
        BDAbstractLocationListener adapter = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                listener.onReceiveLocation(location);
            }
        };
        plainListeners.put(listener, adapter);
        listeners.add(adapter);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        if (listener == null) return;
        BDAbstractLocationListener adapter = plainListeners.remove(listener);
        if (adapter != null) listeners.remove(adapter);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(this::locateNow);
        requestUpdates();
    }

    public void stop() {
        started = false;
        removeUpdates();
    }

    public void restart() {
        stop();
        start();
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for one fix now: 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) return 1;
        handler.post(this::locateNow);
        if (!updatesRequested) requestUpdates();
        return 0;
    }

    public BDLocation getLastKnownLocation() {
        if (lastLocation != null) return lastLocation;
        Location best = bestLastKnown();
        return best == null ? null : toBDLocation(best);
    }

    /**
     * Only the flag is set: no foreground service is started and the notification is not used,
     * whereas the Baidu SDK runs its location service in the foreground with this notification.
     */
    public void enableLocInForeground(int id, Notification notification) {
        foregroundEnabled = true;
    }

    public void disableLocInForeground(boolean removeNotification) {
        foregroundEnabled = false;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private String[] providers() {
        return option.isOpenGps()
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
    }

    private Location bestLastKnown() {
        LocationManager lm = manager();
        if (lm == null) return null;
        Location best = null;
        for (String provider : providers()) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        return best;
    }

    private void locateNow() {
        if (!started) return;
        Location best = bestLastKnown();
        if (best != null) {
            deliver(toBDLocation(best));
            if (option.getScanSpan() < 1000) removeUpdates();
        } else if (!updatesRequested) {
            BDLocation none = new BDLocation();
            none.setLocType(BDLocation.TypeCriteriaException);
            deliver(none);
        }
    }

    private void requestUpdates() {
        LocationManager lm = manager();
        if (lm == null) return;
        long interval = Math.max(1000, option.getScanSpan());
        for (String provider : providers()) {
            try {
                lm.requestLocationUpdates(provider, interval, 0f, platformListener, Looper.getMainLooper());
                updatesRequested = true;
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
    }

    private void removeUpdates() {
        if (!updatesRequested) return;
        updatesRequested = false;
        LocationManager lm = manager();
        if (lm != null) lm.removeUpdates(platformListener);
    }

    /**
     * No address, city or street is filled in even when the option asks for one, unlike the Baidu
     * SDK, which resolves an address when isNeedAddress is set.
     */
    private BDLocation toBDLocation(Location location) {
        BDLocation bd = new BDLocation();
        String type = option.getCoorType();
        double[] p = Coords.fromWgs84(location.getLatitude(), location.getLongitude(), type);
        bd.setLatitude(p[0]);
        bd.setLongitude(p[1]);
        bd.setCoorType(type);
        if (location.hasAltitude()) bd.setAltitude(location.getAltitude());
        if (location.hasSpeed()) bd.setSpeed(location.getSpeed() * 3.6f);
        if (location.hasAccuracy()) bd.setRadius(location.getAccuracy());
        if (location.hasBearing()) bd.setDirection(location.getBearing());
        bd.setTime(location.getTime() > 0 ? location.getTime() : System.currentTimeMillis());
        boolean gps = LocationManager.GPS_PROVIDER.equals(location.getProvider());
        bd.setLocType(gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        if (location.getExtras() != null) bd.setSatelliteNumber(location.getExtras().getInt("satellites", 0));
        return bd;
    }

    private void deliver(BDLocation location) {
        if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation)
            lastLocation = location;
        for (BDAbstractLocationListener l : listeners) l.onReceiveLocation(location);
    }
}
