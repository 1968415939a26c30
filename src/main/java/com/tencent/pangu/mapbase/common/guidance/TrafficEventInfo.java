/*
 * Describes a traffic event by type, id and route position, with value equality over all three
 * fields on KitKat and later and identity equality below it.
 */
package com.tencent.pangu.mapbase.common.guidance;

import android.os.Build;

import com.tencent.pangu.mapbase.common.RoutePos;

import java.util.Arrays;
import java.util.Objects;

/**
 * TrafficEventInfo
 * <p>交通事件对象
 *
 */
public class TrafficEventInfo {

    /**
     * 事件类型
     */
    public int type;

    /**
     * 事件id
     */
    public String eventId;

    /**
     * 事件位置
     */
    public RoutePos routePos;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return super.equals(o);

        TrafficEventInfo that = (TrafficEventInfo) o;
        // The type is compared first; eventId and routePos may be null and then match only a null
        // in the other object.
        return type == that.type &&
                Objects.equals(eventId, that.eventId) &&
                Objects.equals(routePos, that.routePos);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return super.hashCode();
        // Hashes the same three fields as equals, so equal events hash alike.
        return Arrays.hashCode(new Object[]{eventId, type, routePos});
    }
}
