// Stand-in for the Baidu Map SDK: listener of offline map events (type, city id or state).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
