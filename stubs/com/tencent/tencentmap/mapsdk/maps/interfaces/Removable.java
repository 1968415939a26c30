// Stand-in for the Tencent vector map SDK: something drawn on the map that can be taken off it.
package com.tencent.tencentmap.mapsdk.maps.interfaces;

public interface Removable {
    void remove();
}
