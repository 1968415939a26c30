// Stand-in for the Tencent navigation SDK (fusion location), needed by the first-commit com.tencent.map.location.core classes: wraps an observer registered with a mode; it passes
// events on to the observer while attached, and detach() switches it off.
package com.tencent.map.location.core;

import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.fusionlocation.model.TencentGnssInfo;
import com.tencent.map.fusionlocation.observer.TencentGeoLocationObserver;
import com.tencent.map.location.api.GeoLocationObserver;
import com.tencent.pangu.mapbase.common.MatchLocationInfo;

public class ObserverWrapper implements GatedObserver {
    private GeoLocationObserver observer;
    private final int mode;

    public ObserverWrapper(GeoLocationObserver observer, int mode) {
        this.observer = observer;
        this.mode = mode;
    }

    public GeoLocationObserver getObserver() {
        return observer;
    }

    public int getMode() {
        return mode;
    }

    public void detach() {
        observer = null;
    }

    @Override
    public boolean isEnabled() {
        return observer != null;
    }

    @Override
    public void onGeoLocationChanged(TencentGeoLocation location) {
        if (observer instanceof TencentGeoLocationObserver) {
            ((TencentGeoLocationObserver) observer).onGeoLocationChanged(location);
        }
    }

    @Override
    public void onGNSSInfoChanged(TencentGnssInfo info) {
        if (observer instanceof TencentGeoLocationObserver) {
            ((TencentGeoLocationObserver) observer).onGNSSInfoChanged(info);
        }
    }

    @Override
    public void onNmeaMsgChanged(String nmea) {
        if (observer instanceof TencentGeoLocationObserver) {
            ((TencentGeoLocationObserver) observer).onNmeaMsgChanged(nmea);
        }
    }

    @Override
    public void onMatchLocationInfo(MatchLocationInfo info) {
        if (observer instanceof GatedObserver) {
            ((GatedObserver) observer).onMatchLocationInfo(info);
        }
    }
}
