/*
 * Carries one camera point along a route: its position, type, speed limit, id, broadcast flag,
 * priority, index, zone length and text. From KitKat on, equals and hashCode compare every field
 * by value, and on older devices they use object identity. So two separately built copies match in
 * maps and sets only on the newer systems.
 */
package com.tencent.pangu.mapbase.common.guidance;

import android.os.Build;

import com.tencent.pangu.mapbase.common.RoutePos;

import java.util.Arrays;
import java.util.Objects;

/**
 * RouteCameraInfo
 * <p>存储路线上的拍照信息
 *
 */
public class RouteCameraInfo {

    /**
     * 路线位置信息
     */
    public RoutePos routePos;

    /**
     * 拍照信息类型
     */
    public int cameraType;

    /**
     * 拍速名称
     */
    public String name;

    /**
     * 限速 单位: km/h
     */
    public int speedKmph;

    /**
     * 拍照id
     */
    public int id;

    /**
     * 是否需要播报
     */
    public boolean isBroadcast;

    /**
     * 优先级
     */
    public int priority;

    /**
     * 拍照点index
     */
    public int index;

    /**
     * 限速区域长度
     */
    public int speedZoneLimitLength;

    /**
     * 拍速提示
     */
    public String snapText;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return super.equals(o);

        RouteCameraInfo that = (RouteCameraInfo) o;

        // Primitives are checked first so a mismatch short-circuits before the object comparisons;
        // Objects.equals lets a null position, name or text equal only another null.
        return cameraType == that.cameraType && speedKmph == that.speedKmph && id == that.id &&
                isBroadcast == that.isBroadcast && priority == that.priority &&
                index == that.index && speedZoneLimitLength == that.speedZoneLimitLength &&
                Objects.equals(routePos, that.routePos) &&
                Objects.equals(name, that.name) &&
                Objects.equals(snapText, that.snapText);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return super.hashCode();
        // Null fields hash as 0, matching the null handling in equals.
        return Arrays.hashCode(new Object[]{routePos, cameraType, name, speedKmph, id, isBroadcast,
                priority, index, speedZoneLimitLength, snapText});
    }
}
