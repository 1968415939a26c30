// Stand-in for the Tencent navigation SDK: whether a parallel road is beside the route (no values are read here).
package com.tencent.map.navi.data;

public class ParallelRoadStatus {
    public ParallelRoadStatus() {
    }
}
