// Stand-in for the Tencent navigation SDK: a toll station ahead (no values are read here).
package com.tencent.map.navi.data;

public class TollStationInfo {
    public TollStationInfo() {
    }
}
