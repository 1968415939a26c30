/*
 * Holds one short-lived traffic message marker placed on a route: its ids, icon, map and route
 * position, priority, click and pass-by behaviour, and the red stretch it explains. Fields are
 * public and filled directly; the class adds value equality and hashing over all fourteen fields
 * from API 19 on, falling back to identity below that.
 */
package com.tencent.pangu.mapbase;

import android.os.Build;

import com.tencent.pangu.mapbase.common.GeoCoordinate;
import com.tencent.pangu.mapbase.common.RoutePos;

import java.util.Arrays;
import java.util.Objects;

/// 导航路况title，描述一个路线的短时间路况的消息
public class RouteExplainMarker {
    /// 路线ID
    public String routeId;
    public String cloudKey;
    /// 图标
    public String icon;
    /// 长效title标识
    public String rpid;
    /// 路况标识/消息ID，表示同一组消息
    public String markerId;
    /// linkID，用以区分同一消息组里不同的消息
    public String linkId;
    /// 额外数据
    public String extra;
    /// 场景类型 参考 ExplainTextSceneType
    public int sceneType;
    /// Marker 坐标
    public GeoCoordinate markerPos;
    /// 优先级
    public int priority;
    /// 展示红段信息
    public RouteExplainLine line;
    /// 是否可点击
    public boolean isClickable;
    /// 路线上的位置
    public RoutePos routePos;
    /// 经过后消失
    public boolean disappearAfterPass;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // This check runs before the cast, so older devices return Object's identity result and
        // never reach the Objects calls.
        if (Build.VERSION.SDK_INT < 19) {
            return super.equals(o);
        }
        RouteExplainMarker that = (RouteExplainMarker) o;
        // line is compared through RouteExplainLine.equals, which walks its links, and markerPos
        // through GeoCoordinate's exact double comparison.
        return sceneType == that.sceneType &&
                priority == that.priority &&
                isClickable == that.isClickable &&
                disappearAfterPass == that.disappearAfterPass &&
                Objects.equals(routeId, that.routeId) &&
                Objects.equals(cloudKey, that.cloudKey) &&
                Objects.equals(icon, that.icon) &&
                Objects.equals(rpid, that.rpid) &&
                Objects.equals(markerId, that.markerId) &&
                Objects.equals(linkId, that.linkId) &&
                Objects.equals(extra, that.extra) &&
                Objects.equals(markerPos, that.markerPos) &&
                Objects.equals(line, that.line) &&
                Objects.equals(routePos, that.routePos);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < 19) {
            return super.hashCode();
        }
        // Same fourteen fields as equals, primitives boxed, so equal markers hash alike.
        return Arrays.hashCode(new Object[]{routeId, cloudKey, icon, rpid, markerId, linkId, extra,
                sceneType, markerPos, priority, line, isClickable, routePos, disappearAfterPass});
    }
}
