package app.navigation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import me.taldano.bmap.model.MyPoiModel;

/**
 * The device position and heading for a screen or service: positions come from the platform's
 * location manager, or from the Baidu or Amap location client the caller creates here; each one is
 * passed on as a {@link MyPoiModel} to the {@link OnLocationChangedListener}. The heading comes from
 * the compass sensors ({@link OrientationTracker}) to the {@link OnOrientationChangedListener}.
 */
public class LocationHelper implements LocationListener, com.baidu.location.BDLocationListener
{
    /** Receives positions and the state of the position source. */
    public interface OnLocationChangedListener
    {
        /**
         * A new position. Implementers name their handler {@code onLocationChanged},
         * {@code onLocationUpdate}, {@code updateLocation} or {@code onGpsDataUpdate}: each default
         * passes the position on to the next name.
         */
        default void onLocationChanged(MyPoiModel poi)
        {
            onLocationUpdate(poi);
        }

        default void onLocationUpdate(MyPoiModel poi)
        {
            updateLocation(poi);
        }

        default void updateLocation(MyPoiModel poi)
        {
            onGpsDataUpdate(poi);
        }

        default void onGpsDataUpdate(MyPoiModel poi)
        {
        }

        /** Whether a position could be had; passed on to {@link #onLocationAvailable(boolean)}. */
        default void onLocateResult(boolean success)
        {
            onLocationAvailable(success);
        }

        /** Whether the position source (provider) is on. */
        default void onLocationAvailable(boolean available)
        {
        }

        /** Whether the app may read the position. */
        default void onLocationPermission(boolean granted)
        {
        }

        /** The source's answer for a position: filter flag, error code, position type. */
        default void onStatusChanged(int isFilter, int errorCode, int locType)
        {
        }
    }

    /** Receives the heading in degrees (0 = north). */
    public interface OnOrientationChangedListener
    {
        void onOrientationChanged(float orientation);
    }

    public static final int DEFAULT_INTERVAL = 1000;

    public Context context;
    public LocationManager locationManager;
    public LocationClient locationClient;
    public AMapLocationClient amapClient;
    public OrientationTracker orientationTracker;
    public OnLocationChangedListener locationListener;
    public OnOrientationChangedListener orientationListener;
    public boolean started = false;

    public final BDAbstractLocationListener baiduListener = new BDAbstractLocationListener()
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            onBaiduLocation(location);
        }
    };

    /** A Baidu location client that a screen registers this helper with passes its positions here. */
    @Override
    public void onReceiveLocation(BDLocation location)
    {
        onBaiduLocation(location);
    }

    public LocationHelper(Context context)
    {
        this.context = context;
    }

    public void setOnMyLocationChangedListener(OnLocationChangedListener listener)
    {
        this.locationListener = listener;
    }

    public void setOnMyOrientationChangedListener(OnOrientationChangedListener listener)
    {
        this.orientationListener = listener;
    }

    public boolean hasPermission()
    {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Starts the heading updates. */
    public void start()
    {
        if (started)
        {
            return;
        }
        started = true;
        if (orientationListener != null)
        {
            if (orientationTracker == null)
            {
                orientationTracker = new OrientationTracker(context);
                orientationTracker.setOnOrientationListener(new OrientationTracker.OrientationListener()
                {
                    @Override
                    public void onReliabilityChanged(boolean reliable)
                    {
                    }

                    @Override
                    public void onAzimuthChanged(float azimuth)
                    {
                        if (orientationListener != null)
                        {
                            orientationListener.onOrientationChanged(azimuth);
                        }
                    }
                });
            }
            orientationTracker.start();
        }
    }

    /** Stops the heading and position updates this helper started. */
    public void stop()
    {
        started = false;
        if (orientationTracker != null)
        {
            orientationTracker.stop();
        }
        if (locationManager != null)
        {
            locationManager.removeUpdates(this);
        }
        if (locationClient != null)
        {
            locationClient.unRegisterLocationListener(baiduListener);
            locationClient.stop();
        }
        if (amapClient != null)
        {
            amapClient.stopLocation();
        }
    }

    /** The platform's location manager (null without location service). */
    public LocationManager getLocationManager()
    {
        if (locationManager == null)
        {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    public LocationManager getManager()
    {
        return getLocationManager();
    }

    /** The platform's location manager, with GPS updates every second going to this helper. */
    public LocationManager createSystemManager()
    {
        return requestSystemLocation(DEFAULT_INTERVAL);
    }

    /** GPS updates every {@code intervalMillis} going to this helper; returns the manager. */
    public LocationManager requestSystemLocation(int intervalMillis)
    {
        LocationManager manager = getLocationManager();
        if (manager == null)
        {
            return null;
        }
        manager.removeUpdates(this);
        requestUpdates(manager, intervalMillis);
        return manager;
    }

    public void bindManager(LocationManager manager)
    {
        requestUpdates(manager);
    }

    public void requestLocationUpdates(LocationManager manager)
    {
        requestUpdates(manager);
    }

    public void requestUpdates(LocationManager manager)
    {
        requestUpdates(manager, DEFAULT_INTERVAL);
    }

    public void requestUpdates(LocationManager manager, int intervalMillis)
    {
        if (manager == null)
        {
            return;
        }
        locationManager = manager;
        if (!hasPermission())
        {
            if (locationListener != null)
            {
                locationListener.onLocationPermission(false);
            }
            return;
        }
        if (locationListener != null)
        {
            locationListener.onLocationPermission(true);
        }
        boolean enabled = false;
        try
        {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER})
            {
                if (manager.getAllProviders().contains(provider))
                {
                    manager.requestLocationUpdates(provider, Math.max(0, intervalMillis), 0f, this, Looper.getMainLooper());
                    enabled |= manager.isProviderEnabled(provider);
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null)
                    {
                        onLocationChanged(last);
                    }
                }
            }
        }
        catch (SecurityException | IllegalArgumentException e)
        {
            enabled = false;
        }
        if (locationListener != null && !enabled)
        {
            locationListener.onLocationAvailable(false);
        }
    }

    /** A Baidu location client with the given options, reporting to this helper. */
    public LocationClient createBaiduClient(LocationClientOption option)
    {
        if (locationClient != null)
        {
            locationClient.unRegisterLocationListener(baiduListener);
            locationClient.stop();
        }
        locationClient = new LocationClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(baiduListener);
        return locationClient;
    }

    /** The Baidu location client, made with default options when there is none yet. */
    public LocationClient getLocationClient()
    {
        if (locationClient == null)
        {
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setScanSpan(DEFAULT_INTERVAL);
            createBaiduClient(option);
        }
        return locationClient;
    }

    /** An Amap location client with the given options, reporting to this helper. */
    public AMapLocationClient createAmapClient(AMapLocationClientOption option)
    {
        if (amapClient != null)
        {
            amapClient.stopLocation();
        }
        amapClient = new AMapLocationClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        amapClient.setLocationOption(option);
        amapClient.setLocationListener(this::onAmapLocation);
        return amapClient;
    }

    public void onBaiduLocation(BDLocation location)
    {
        if (locationListener == null || location == null)
        {
            return;
        }
        // Baidu: 61 GPS, 66 offline, 161 network position; other codes carry no position.
        int type = location.getLocType();
        boolean ok = type == 61 || type == 66 || type == 161;
        locationListener.onStatusChanged(0, ok ? 0 : type, type);
        if (!ok)
        {
            locationListener.onLocateResult(false);
            return;
        }
        MyPoiModel poi = new MyPoiModel(0);
        poi.setLatitude(location.getLatitude());
        poi.setLongitude(location.getLongitude());
        poi.setAltitude(location.getAltitude());
        poi.setAccuracy(location.getRadius());
        poi.setSpeed(location.getSpeed());
        poi.setDirection(location.getDirection());
        poi.setTime(System.currentTimeMillis());
        if (location.getAddrStr() != null)
        {
            poi.setAddress(location.getAddrStr());
        }
        locationListener.onLocateResult(true);
        locationListener.onLocationChanged(poi);
    }

    public void onAmapLocation(AMapLocation location)
    {
        if (locationListener == null || location == null)
        {
            return;
        }
        locationListener.onStatusChanged(0, location.getErrorCode(), location.getLocationType());
        if (location.getErrorCode() != 0)
        {
            locationListener.onLocateResult(false);
            return;
        }
        MyPoiModel poi = toPoi(location, 1);
        if (location.getAddress() != null && !location.getAddress().isEmpty())
        {
            poi.setAddress(location.getAddress());
        }
        locationListener.onLocateResult(true);
        locationListener.onLocationChanged(poi);
    }

    /** A platform position as a place on the map of the given type (speed in km/h). */
    public static MyPoiModel toPoi(Location location, int mapType)
    {
        MyPoiModel poi = mapType < 0 ? new MyPoiModel() : new MyPoiModel(mapType);
        poi.setLatitude(location.getLatitude());
        poi.setLongitude(location.getLongitude());
        poi.setAltitude(location.getAltitude());
        poi.setAccuracy(location.getAccuracy());
        poi.setSpeed(location.getSpeed() * 3.6);
        poi.setDirection(location.getBearing());
        poi.setTime(location.getTime());
        return poi;
    }

    @Override
    public void onLocationChanged(@NonNull Location location)
    {
        if (locationListener != null)
        {
            locationListener.onLocateResult(true);
            locationListener.onLocationChanged(toPoi(location, -1));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider)
    {
        if (locationListener != null)
        {
            locationListener.onLocationAvailable(true);
        }
    }

    @Override
    public void onProviderDisabled(@NonNull String provider)
    {
        if (locationListener != null)
        {
            locationListener.onLocationAvailable(false);
        }
    }
}
