// Stand-in for the Tencent navigation SDK (fusion location), needed by the first-commit com.tencent.map.location.core classes: satellite state (satellites in view and used in the fix).
package com.tencent.map.fusionlocation.model;

public class TencentGnssInfo {
    private final int satellitesInView;
    private final int satellitesInUse;

    public TencentGnssInfo(int satellitesInView, int satellitesInUse) {
        this.satellitesInView = satellitesInView;
        this.satellitesInUse = satellitesInUse;
    }

    public int getSatellitesInView() {
        return satellitesInView;
    }

    public int getSatellitesInUse() {
        return satellitesInUse;
    }
}
