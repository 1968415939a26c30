// Stand-in for the AMap 3D map SDK (com.amap.api.maps.CameraUpdate): a change of the camera, applied by AMap.moveCamera/animateCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {

    /** Computes the new camera from the current one and the map's size in pixels. */
    interface Change {
        CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
