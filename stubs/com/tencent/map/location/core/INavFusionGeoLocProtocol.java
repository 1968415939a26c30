// Stand-in for the Tencent navigation SDK (fusion location), needed by the first-commit com.tencent.map.location.core classes: what a fused-location adapter offers navigation.
package com.tencent.map.location.core;

import android.app.PendingIntent;

import com.tencent.map.fusionlocation.LocationSignal;
import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.fusionlocation.model.TencentGnssInfo;
import com.tencent.map.geolocation.TencentGeofence;
import com.tencent.map.location.api.GeoLocationObserver;
import com.tencent.pangu.mapbase.common.MatchLocationInfo;

public interface INavFusionGeoLocProtocol {
    void addLocationObserver(GeoLocationObserver observer, int mode);

    void removeLocationObserver(GeoLocationObserver observer);

    boolean isGeoLocationWorking();

    long getGeoLocationHandler();

    void onStartNav(int travelRoute);

    void onStropNav();

    void updateMatchLocation(LocationSignal signal);

    void addFence(TencentGeofence fence, PendingIntent pendingIntent);

    void removeFence(TencentGeofence fence);

    void removeFence(String id);

    void onGeoLocationChanged(TencentGeoLocation location);

    void onGNSSInfoChanged(TencentGnssInfo info);

    void onNmeaMsgChanged(String nmea);

    void onMatchLocationInfoChanged(MatchLocationInfo info);
}
