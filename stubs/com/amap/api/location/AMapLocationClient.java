// Stand-in for the AMap Location SDK (com.amap.api.location.AMapLocationClient): takes fixes from the platform
// LocationManager (the last known location at start, then updates at the option's interval; GPS and/or network by the
// option's mode), moves them from WGS-84 to GCJ-02 inside China as the SDK does, and hands them to the listeners on
// the main thread. Without location permission it reports ERROR_CODE_FAILURE_LOCATION_PERMISSION. Key and privacy
// calls are only recorded.
package com.amap.api.location;

import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fixes flow from the platform listener, or from the cached last-known fix posted once at start,
 * through toAMapLocation into deliver, which stores lastLocation and calls each listener; the
 * started flag gates every delivery, so anything arriving after stopLocation is dropped. A
 * once-location option stops the client after its first delivery, whether a fix or an error, and
 * setLocationOption on a started client restarts it with the new option.
 */
public class AMapLocationClient {

    private static String apiKey;
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationListener platformListener;
    private AMapLocation lastLocation;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    /**
     * The privacy flags are stored but nothing reads them, so this client locates either way,
     * unlike the SDK, which will not locate until privacy has been shown and agreed.
     */
    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option == null) return;
        this.option = option.clone();
        if (started) {
            stopLocation();
            startLocation();
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        if (lastLocation != null) return lastLocation;
        LocationManager lm = manager();
        if (lm == null) return null;
        Location best = null;
        for (String p : providers()) {
            try {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (RuntimeException ignore) {
                // no permission or no such provider
            }
        }
        return best == null ? null : toAMapLocation(best, true);
    }

    public void startLocation() {
        if (started) return;
        started = true;
        LocationManager lm = manager();
        if (lm == null) {
            deliverError(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no location service");
            return;
        }
        final AMapLocation cached = getLastKnownLocation();
        if (cached != null) {
            handler.post(() -> {
                if (started) deliver(cached);
            });
        }
        platformListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (started) deliver(toAMapLocation(location, false));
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
        boolean permitted = false;
        for (String p : providers()) {
            if (LocationManager.PASSIVE_PROVIDER.equals(p)) continue;
            try {
                lm.requestLocationUpdates(p, option.getInterval(), 0f, platformListener, Looper.getMainLooper());
                permitted = true;
            } catch (SecurityException e) {
                // no permission
            } catch (RuntimeException e) {
                permitted = true; // the provider is missing, not the permission
            }
        }
        if (!permitted && cached == null) {
            deliverError(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission");
        }
    }

    public void stopLocation() {
        started = false;
        LocationManager lm = manager();
        if (lm != null && platformListener != null) {
            try {
                lm.removeUpdates(platformListener);
            } catch (RuntimeException ignore) {
            }
        }
        platformListener = null;
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    /**
     * An empty body: the SDK keeps locating in the background under the given foreground
     * notification, while here nothing is shown and nothing changes.
     */
    public void enableBackgroundLocation(int notificationId, Notification notification) {
    }

    public void disableBackgroundLocation(boolean removeNotification) {
    }

    private void deliver(AMapLocation location) {
        lastLocation = location;
        for (AMapLocationListener l : listeners) l.onLocationChanged(location);
        if (option.isOnceLocation()) stopLocation();
    }

    private void deliverError(final int code, final String info) {
        handler.post(() -> {
            AMapLocation error = new AMapLocation("");
            error.setErrorCode(code);
            error.setErrorInfo(info);
            for (AMapLocationListener l : listeners) l.onLocationChanged(error);
            if (option.isOnceLocation()) stopLocation();
        });
    }

    private LocationManager manager() {
        return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private List<String> providers() {
        List<String> list = new ArrayList<>();
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) list.add(LocationManager.GPS_PROVIDER);
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) list.add(LocationManager.NETWORK_PROVIDER);
        list.add(LocationManager.PASSIVE_PROVIDER);
        return list;
    }

    private static AMapLocation toAMapLocation(Location source, boolean cached) {
        AMapLocation l = new AMapLocation(source);
        double[] gcj = wgs84ToGcj02(source.getLatitude(), source.getLongitude());
        if (gcj == null) {
            l.setCoordType(AMapLocation.COORD_TYPE_WGS84);
        } else {
            l.setLatitude(gcj[0]);
            l.setLongitude(gcj[1]);
            l.setCoordType(AMapLocation.COORD_TYPE_GCJ02);
        }
        l.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        if (cached) {
            l.setLocationType(AMapLocation.LOCATION_TYPE_LAST_LOCATION_CACHE);
        } else {
            l.setLocationType(LocationManager.GPS_PROVIDER.equals(source.getProvider()) ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
        }
        if (source.getExtras() != null) l.setSatellites(source.getExtras().getInt("satellites", 0));
        return l;
    }

    /** The published WGS-84 -> GCJ-02 formula; null outside China, where no offset applies. */
    private static double[] wgs84ToGcj02(double lat, double lon) {
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) return null;
        final double a = 6378245.0;
        final double ee = 0.00669342162296594323;
        double x = lon - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        dLat += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        dLat += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        dLat += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        dLon += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        dLon += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        dLon += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }
}
