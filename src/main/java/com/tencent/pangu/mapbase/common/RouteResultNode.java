/*
 * Adds a RoutePos and a recommend flag to RouteNode. Equality adds routePos to the parent's name,
 * location and uid check, while recommend plays no part in it.
 */
package com.tencent.pangu.mapbase.common;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

public class RouteResultNode extends RouteNode {

    private RoutePos routePos;

    /**
     * 是否推荐
     */
    private boolean recommend;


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

        RouteResultNode that = (RouteResultNode) o;
        // super.equals repeats the class check and compares name, location and uid before routePos
        // is compared through RoutePos.equals.
        return super.equals(o) && Objects.equals(routePos, that.routePos);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return super.hashCode();
        }

        // The hash covers only routePos, a subset of what equals checks, so equal nodes still hash
        // alike.
        return Arrays.hashCode(new Object[]{routePos});
    }

    public RoutePos getRoutePos() {
        return routePos;
    }

    public boolean isRecommend() {
        return recommend;
    }


    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }
}
