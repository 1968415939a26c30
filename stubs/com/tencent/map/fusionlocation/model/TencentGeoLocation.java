// Stand-in for the Tencent navigation SDK (fusion location), needed by the first-commit com.tencent.map.location.core classes: one location fix (the platform Location it came from).
package com.tencent.map.fusionlocation.model;

import android.location.Location;

public class TencentGeoLocation {
    private final Location location;

    public TencentGeoLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
