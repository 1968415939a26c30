// Stand-in for the Tencent navigation SDK (fusion location), needed by the first-commit com.tencent.map.location.core classes: runs location for navigation and the app.
package com.tencent.map.location.core;

import android.app.PendingIntent;

import com.tencent.map.fusionlocation.LocationSignal;
import com.tencent.map.geolocation.TencentGeofence;

public interface LocationController {
    void startCommonLocation();

    void stopCommonLocation();

    void pauseAllLocation();

    void resumeAllLocation();

    /** Returns a handle for this navigation session. */
    long startNav(int travelRoute);

    void stopNav();

    void setLocationSignal(LocationSignal signal);

    void setStatusData(String key, String value);

    void addFence(TencentGeofence fence, PendingIntent pendingIntent);

    void removeFence(TencentGeofence fence);

    void removeFence(String id);
}
