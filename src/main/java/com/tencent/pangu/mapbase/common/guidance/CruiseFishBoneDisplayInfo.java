package com.tencent.pangu.mapbase.common.guidance;

import com.tencent.pangu.mapbase.common.GeoCoordinate;
import com.tencent.pangu.mapbase.common.RoutePos;

import java.util.Arrays;

/**
 * CruiseFishBoneDisplayInfo
 * <p>巡航播报 鱼骨显示信息
 *
 */
public class CruiseFishBoneDisplayInfo {

    /**
     * 鱼骨类型
     */
    public int type;

    /**
     * 子类型
     */
    public int subType;

    /**
     * 位置信息
     */
    public RoutePos routePos;

    /**
     * 显示坐标信息
     */
    public GeoCoordinate showPos;

    /**
     * 限速 km/h
     */
    public int speedLimitKmph;

    /**
     * 拥堵长度
     */
    public int trafficLength;

    /**
     * 通过拥堵需要的时间 单位:分钟
     */
    public int trafficPassTimeMinute;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        CruiseFishBoneDisplayInfo that = (CruiseFishBoneDisplayInfo) o;
        // routePos and showPos may be null; two null positions compare as equal. The ints are
        // compared first, so a mismatch ends the check before those calls.
        return type == that.type && subType == that.subType &&
                speedLimitKmph == that.speedLimitKmph &&
                trafficLength == that.trafficLength &&
                trafficPassTimeMinute == that.trafficPassTimeMinute &&
                (routePos == null ? that.routePos == null : routePos.equals(that.routePos)) &&
                (showPos == null ? that.showPos == null : showPos.equals(that.showPos));
    }

    @Override
    public int hashCode() {
        // Null elements hash as 0, consistent with equals treating two null positions as equal.
        return Arrays.hashCode(new Object[]{type, subType, routePos, showPos, speedLimitKmph,
                trafficLength, trafficPassTimeMinute});
    }
}
