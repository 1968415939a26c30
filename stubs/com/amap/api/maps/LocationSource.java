// Stand-in for the AMap 3D map SDK (com.amap.api.maps.LocationSource): an app-supplied source of the device location.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
