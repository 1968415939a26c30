// Stand-in for the Baidu Map SDK: a change of the camera, applied by BaiduMap.setMapStatus / animateMapStatus.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    interface Change {
        MapStatus apply(MapStatus current, int width, int height);
    }

    final Change change;

    MapStatusUpdate(Change change) {
        this.change = change;
    }
}
