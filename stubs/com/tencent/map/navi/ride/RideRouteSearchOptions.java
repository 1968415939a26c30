// Stand-in for the Tencent navigation SDK: options of a cycling route search (type recorded).
package com.tencent.map.navi.ride;

public class RideRouteSearchOptions {
    private int type;

    public RideRouteSearchOptions type(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }
}
