// Stand-in for the AMap Location SDK (com.amap.api.location.AMapLocationListener): receives each fix.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
