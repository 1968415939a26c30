/*
 * Holds the data for one explanation bubble shown along a route: its ids, text, icon, map and
 * route position, the red stretch it refers to, and display settings. Fields are public and set
 * directly; the class adds only value equality and hashing. From API 19 on, equals and hashCode
 * cover all twenty-one fields, so separately built bubbles with the same content match in
 * hash-based collections.
 */
package com.tencent.pangu.mapbase;

import android.os.Build;

import com.tencent.pangu.mapbase.common.GeoCoordinate;
import com.tencent.pangu.mapbase.common.RoutePos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class RouteExplainBubble {
    /// 导航路况气泡id
    /// 气泡id，用以区分同一路线上不同的气泡
    public String bubbleId;
    /// 长效气泡标识
    public String rpid;
    /// 路线ID
    public String routeId;
    /// 图标
    public String icon;
    /// 气泡文案
    public String content;
    /// 气泡优先级
    public int priority;
    /// 气泡显示时间
    public int timer;
    public GeoCoordinate bubblePos;
    /// 场景类型
    public int sceneType;
    public String linkId;
    public RoutePos routePos;
    /// 气泡类型
    public int bubbleType;
    /// 气泡展示的路径（如果是自车气泡，需要根据路径隐藏气泡的标识）
    public RouteExplainLine jamCoors;
    public boolean disappearAfterPass;
    public String cloudKey;
    public boolean isClick;
    /// 气泡点击行为
    public String action;
    /// 气泡额外数据
    public String extra;
    /// 气泡样式
    public int showType;
    /// 车标（车的状态/路况）显示第二行时，表示第二行状态 [0,0],[1,1],[2,2],[3,3]- 0：红色 1：橙色 2：绿色 3：蓝色 [1,4]- 低速
    public ArrayList<String> secondLineContent;
    /// 车标（车的状态/路况）显示第二行文案时，文案的样式种类显示位置
    public int secondLineType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RouteExplainBubble that = (RouteExplainBubble) o;
        // java.util.Objects exists only from API 19, so older devices use Object.equals; since the
        // same-reference case already returned true, two distinct bubbles are then never equal.
        if (Build.VERSION.SDK_INT < 19) {
            return super.equals(o);
        }
        // Nested values compare by content: jamCoors through RouteExplainLine.equals down to each
        // Link, and secondLineContent element by element as an ArrayList.
        return priority == that.priority &&
                timer == that.timer &&
                sceneType == that.sceneType &&
                bubbleType == that.bubbleType &&
                disappearAfterPass == that.disappearAfterPass &&
                isClick == that.isClick &&
                showType == that.showType &&
                secondLineType == that.secondLineType &&
                Objects.equals(routeId, that.routeId) &&
                Objects.equals(cloudKey, that.cloudKey) &&
                Objects.equals(icon, that.icon) &&
                Objects.equals(content, that.content) &&
                Objects.equals(action, that.action) &&
                Objects.equals(bubbleId, that.bubbleId) &&
                Objects.equals(extra, that.extra) &&
                Objects.equals(bubblePos, that.bubblePos) &&
                Objects.equals(secondLineContent, that.secondLineContent) &&
                Objects.equals(rpid, that.rpid) &&
                Objects.equals(linkId, that.linkId) &&
                Objects.equals(jamCoors, that.jamCoors) &&
                Objects.equals(routePos, that.routePos);
    }

    @Override
    public int hashCode() {
        // Gated the same way as equals so that equal objects keep equal hashes on every API level.
        if (Build.VERSION.SDK_INT < 19) {
            return super.hashCode();
        }
        // Primitives are boxed into the array; this list must name the same fields equals
        // compares, or equal bubbles could hash differently.
        return Arrays.hashCode(new Object[]{routeId, cloudKey, icon, content, priority, timer, bubblePos,
                sceneType, routePos, bubbleType, disappearAfterPass, isClick, action, bubbleId,
                extra, showType, secondLineContent, secondLineType, rpid, linkId, jamCoors});
    }
}
