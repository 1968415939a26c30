// Stand-in for the Tencent vector map SDK: a change of the camera, applied by TencentMap.moveCamera/animateCamera.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Step {
        CameraPosition apply(CameraPosition current, int width, int height, float density);
    }

    private final Step step;

    CameraUpdate(Step step) {
        this.step = step;
    }

    CameraPosition applyTo(CameraPosition current, int width, int height, float density) {
        return step.apply(current, width, height, density);
    }
}
