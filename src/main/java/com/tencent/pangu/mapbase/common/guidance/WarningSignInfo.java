/*
 * Ties a warning sign type to a route position and compares two signs by those two fields on
 * KitKat and later, falling back to object identity on older Android versions.
 */
package com.tencent.pangu.mapbase.common.guidance;

import android.os.Build;

import com.tencent.pangu.mapbase.common.RoutePos;

import java.util.Arrays;
import java.util.Objects;

/**
 * WarningSignInfo
 * <p>沿途警示标志信息
 *
 */
public class WarningSignInfo {

    /**
     * 沿途路线位置
     */
    public RoutePos routePos;

    /**
     * 警示标志类型
     */
    public int type;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return super.equals(o);

        WarningSignInfo that = (WarningSignInfo) o;
        return type == that.type && Objects.equals(routePos, that.routePos);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return super.hashCode();
        // A null routePos hashes as 0, so two signs with the same type and no position hash alike,
        // matching equals.
        return Arrays.hashCode(new Object[]{type, routePos});
    }
}
