// Stand-in for the Tencent navigation SDK: a stretch without guidance ahead (no values are read here).
package com.tencent.map.navi.data;

public class IdleRangeInfo {
    public IdleRangeInfo() {
    }
}
