// Stand-in for the Tencent navigation SDK (pangu map base), needed by the first-commit pangu classes: a Mercator position (x, y).
package com.tencent.pangu.mapbase.common;

public class MercatorCentimeterPos {
    public long x;
    public long y;

    public MercatorCentimeterPos() {
    }

    public MercatorCentimeterPos(long x, long y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MercatorCentimeterPos that = (MercatorCentimeterPos) o;
        return x == that.x && y == that.y;
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(x) + Long.hashCode(y);
    }
}
