// Stand-in for the Tencent vector map SDK: an app-given source of "my location" fixes for the map.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
