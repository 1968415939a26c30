/*
 * Records a video camera on the route by position, name, raw id and distance. It has field-wise
 * equals and hashCode on KitKat and later, identity below it, and a toString that lists all four
 * fields.
 */
package com.tencent.pangu.mapbase.common.guidance;

import android.os.Build;

import com.tencent.pangu.mapbase.common.RoutePos;

import java.util.Arrays;
import java.util.Objects;

/**
 * VideoCameraInfo
 * <p>视频拍速类
 *
 */
public class VideoCameraInfo {

    /**
     * 位置信息
     */
    public RoutePos routePos;

    /**
     * 拍照名称
     */
    public String name;

    /**
     * 原始id
     */
    public String rawId;

    /**
     * 距离
     */
    public int distance;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return super.equals(o);

        VideoCameraInfo that = (VideoCameraInfo) o;
        // distance is compared first as the cheapest check; the three object fields accept null
        // and match only another null.
        return distance == that.distance &&
                Objects.equals(routePos, that.routePos) &&
                Objects.equals(name, that.name) && Objects.equals(rawId, that.rawId);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return super.hashCode();
        return Arrays.hashCode(new Object[]{routePos, name, rawId, distance});
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes while routePos uses its own toString; a null name
        // prints as name='null'.
        return "VideoCameraInfo{" +
                "routePos=" + routePos +
                ", name='" + name + '\'' +
                ", rawId='" + rawId + '\'' +
                ", distance=" + distance +
                '}';
    }
}
