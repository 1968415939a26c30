// Stand-in for the Tencent navigation SDK (pangu map base), needed by the first-commit pangu classes: a Mercator position (x, y).
package com.tencent.pangu.mapbase.common;

public class MercatorPos {
    public double x;
    public double y;

    public MercatorPos() {
    }

    public MercatorPos(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MercatorPos that = (MercatorPos) o;
        return x == that.x && y == that.y;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(x) + Double.hashCode(y);
    }
}
