// Stand-in for the Tencent navigation SDK (fusion location), needed by the first-commit com.tencent.map.location.core classes: an observer told of fixes, satellite state and NMEA sentences.
package com.tencent.map.fusionlocation.observer;

import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.fusionlocation.model.TencentGnssInfo;
import com.tencent.map.location.api.GeoLocationObserver;

public interface TencentGeoLocationObserver extends GeoLocationObserver {
    void onGeoLocationChanged(TencentGeoLocation location);

    void onGNSSInfoChanged(TencentGnssInfo info);

    void onNmeaMsgChanged(String nmea);
}
