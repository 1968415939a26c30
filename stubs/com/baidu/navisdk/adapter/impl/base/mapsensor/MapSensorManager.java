// Stand-in for the Baidu Navi SDK's map sensor manager: no sensor is read here, the angle stays 0.
package com.baidu.navisdk.adapter.impl.base.mapsensor;

public class MapSensorManager {
    private static final MapSensorManager INSTANCE = new MapSensorManager();
    private float angle;

    public static MapSensorManager getInstance() {
        return INSTANCE;
    }

    public float getAngle() {
        return angle;
    }
}
