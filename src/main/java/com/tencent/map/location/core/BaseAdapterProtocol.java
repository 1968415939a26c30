/*
 * Builds a LocationController in the constructor and forwards each callback from its listener to
 * one of this class's hook methods. Subclasses must implement the hooks for match-location info,
 * GNSS info, geo locations and NMEA messages. The start, pause, resume, stop and match-result
 * hooks do nothing unless a subclass overrides them.
 */
package com.tencent.map.location.core;

import android.content.Context;

import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.fusionlocation.model.TencentGnssInfo;
import com.tencent.map.geolocation.routematch.bean.callback.MatchLocation;
import com.tencent.pangu.mapbase.common.MatchLocationInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseAdapterProtocol implements INavFusionGeoLocProtocol {


    /**
     * Assigned once in the constructor and not reassigned in this class; subclasses delegate
     * fences, navigation and location start or stop to it.
     */
    protected LocationController locationController; //定位控制器

    public BaseAdapterProtocol(Context context) {
        // The anonymous listener holds a reference to this adapter, so each controller callback
        // runs whichever override the concrete subclass provides.
        locationController = new LocationControllerImpl(context, new LocationControllerImpl.LocationControllerListener() {
            @Override
            public void onMatchLocationInfo(MatchLocationInfo matchLocationInfo) {
                //匹配定位信息回调
                onMatchLocationInfoChanged(matchLocationInfo);
            }

            @Override
            public void onStart() {
                //start
                onLocationStarted();
            }

            @Override
            public void onPause() {
                //pause
                onLocationPaused();
            }

            @Override
            public void onResume() {
                //resume
                onLocationResumed();
            }

            @Override
            public void onStop() {
                //stop
                onLocationStopped();
            }


            // Passes the GNSS info object straight through, with no filtering or copying.
            @Override
            public void onGnssInfo(TencentGnssInfo tencentGnssInfo) {
                onGNSSInfoChanged(tencentGnssInfo);
            }

            @Override
            public void onMatchLocation(MatchLocation matchLocation) {
                onMatchResultUpdate(matchLocation);
            }

            @Override
            public void onGeoLocation(TencentGeoLocation tencentGeoLocation) {
                onGeoLocationChanged(tencentGeoLocation);
            }

            // The NMEA sentence string is forwarded exactly as received.
            @Override
            public void onNmeaMessage(String s) {
                onNmeaMsgChanged(s);
            }
        });
    }

    public abstract void onMatchLocationInfoChanged(MatchLocationInfo matchLocationInfo);

    /**
     * The four lifecycle hooks default to no-ops, so a subclass overrides only the transitions it
     * cares about.
     */
    public void onLocationStarted() {
    }

    ;

    public void onLocationPaused() {
    }

    ;

    public void onLocationResumed() {
    }

    ;

    public void onLocationStopped() {
    }

    ;

    public abstract void onGNSSInfoChanged(TencentGnssInfo tencentGnssInfo);

    public abstract void onGeoLocationChanged(TencentGeoLocation tencentGeoLocation);

    /**
     * Unlike the other data hooks this one is not abstract, so subclasses may ignore route-match
     * results.
     */
    public void onMatchResultUpdate(MatchLocation matchLocation) {
    }

    public abstract void onNmeaMsgChanged(String nmeaMsg);

    /**
     * SOURCE retention means the compiler discards this annotation; it only marks int parameters
     * such as the mode of getInstance and declares no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RouteMode {
    }
}
