// Stand-in for the Tencent navigation SDK (fusion location), needed by the first-commit com.tencent.map.location.core classes: an observer that can be switched off (then it counts
// as passive) and that also takes route-match information.
package com.tencent.map.location.core;

import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.fusionlocation.model.TencentGnssInfo;
import com.tencent.map.location.api.GeoLocationObserver;
import com.tencent.pangu.mapbase.common.MatchLocationInfo;

public interface GatedObserver extends GeoLocationObserver {
    boolean isEnabled();

    void onGeoLocationChanged(TencentGeoLocation location);

    void onGNSSInfoChanged(TencentGnssInfo info);

    void onNmeaMsgChanged(String nmea);

    void onMatchLocationInfo(MatchLocationInfo info);
}
