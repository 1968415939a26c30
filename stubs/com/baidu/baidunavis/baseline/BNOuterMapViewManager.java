// Stand-in for the Baidu Navi SDK's outer map view manager: there is no native map view to prepare, it only notes the call.
package com.baidu.baidunavis.baseline;

public class BNOuterMapViewManager {
    private static final BNOuterMapViewManager INSTANCE = new BNOuterMapViewManager();
    private boolean preInited;

    public static BNOuterMapViewManager getInstance() {
        return INSTANCE;
    }

    public void preInitMapView() {
        preInited = true;
    }
}
