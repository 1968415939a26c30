/*
 * Pairs a start coordinate value with a Mercator position and compares two holders by both fields
 * from Android KitKat upward, while older devices fall back to object identity.
 */
package com.tencent.pangu.mapbase.common.guidance;

import android.os.Build;

import com.tencent.pangu.mapbase.common.MercatorPos;

import java.util.Arrays;
import java.util.Objects;

/**
 * CruiseFishBoneHideInfo
 * <p>巡航播报 鱼骨隐藏信息
 *
 */
public class CruiseFishBoneHideInfo {

    /**
     * 坐标开始
     */
    public int coorStart;

    /**
     * 隐藏坐标的点
     */
    public MercatorPos pos;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        // Below KitKat this reaches Object.equals, which is identity; since this == o already
        // failed above, the result there is always false for distinct instances.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return super.equals(o);

        CruiseFishBoneHideInfo that = (CruiseFishBoneHideInfo) o;
        return coorStart == that.coorStart && Objects.equals(pos, that.pos);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return super.hashCode();

        return Arrays.hashCode(new Object[]{coorStart, pos});
    }
}
