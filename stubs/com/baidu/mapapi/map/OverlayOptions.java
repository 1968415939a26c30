// Stand-in for the Baidu Map SDK: the description of something to draw on a map; BaiduMap.addOverlay turns it into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
