/*
 * Extends GeoCoordinate with an integer coorStart. It is built either empty, or from coorStart
 * plus a latitude and longitude handed to the parent constructor.
 */
package com.tencent.pangu.mapbase.common;

import android.os.Build;

import java.util.Arrays;

public class RoutePos extends GeoCoordinate{


    //坐标起始
    private int coorStart;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return super.equals(o);
        }

        RoutePos routePos = (RoutePos) o;
        // Requires coorStart to match, then defers to GeoCoordinate.equals for the inherited
        // fields.
        return coorStart == routePos.coorStart && super.equals(o);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return super.hashCode();
        }

        // Only coorStart feeds the hash, so positions with the same coorStart but different
        // coordinates share a hash code while still comparing unequal.
        return Arrays.hashCode(new Object[]{coorStart});
    }

    public RoutePos() {
    }

    public RoutePos(int coorStart,double latitude, double longitude) {
        super(latitude, longitude);
        this.coorStart = coorStart;
    }

    public int getCoorStart() {
        return coorStart;
    }

    public void setCoorStart(int coorStart) {
        this.coorStart = coorStart;
    }
}
