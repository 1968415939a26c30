// Stand-in for the Tencent vector map SDK: options for a new map view (key recorded, offline component on/off).
package com.tencent.tencentmap.mapsdk.maps;

public class TencentMapOptions {
    private String mapKey;
    private boolean offlineMapEnable;

    public TencentMapOptions() {
    }

    public TencentMapOptions setMapKey(String mapKey) {
        this.mapKey = mapKey;
        return this;
    }

    public String getMapKey() {
        return mapKey;
    }

    public TencentMapOptions setOfflineMapEnable(boolean enable) {
        this.offlineMapEnable = enable;
        return this;
    }

    public boolean isOfflineMapEnable() {
        return offlineMapEnable;
    }
}
