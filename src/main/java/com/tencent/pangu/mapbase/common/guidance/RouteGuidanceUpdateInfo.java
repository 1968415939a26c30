/*
 * Bundles one guidance update for a route. It covers the current and next intersection with their
 * names, types and positions, the remaining distance, time and traffic-light count, the
 * next-but-one turn, highway entrance and exit data, and the hint types to show. The class adds
 * only value-based equals and hashCode, so a caller can tell whether a new update differs from a
 * previous one. From KitKat on, both methods compare every field, including the contents of the
 * showHintType array, while older devices use plain object identity.
 */
package com.tencent.pangu.mapbase.common.guidance;

import android.os.Build;

import com.tencent.pangu.mapbase.common.MatchResult;
import com.tencent.pangu.mapbase.common.RoutePos;

import java.util.Arrays;
import java.util.Objects;

/**
 * RouteGuidanceUpdateInfo
 * <p>路线引导导航数据
 *
 */
public class RouteGuidanceUpdateInfo {

    /**
     * 路线id
     */
    public String routeId;

    /**
     * 拐点 Index
     */
    public int segmentIndex;

    /**
     * 拐点位置
     */
    public RoutePos intersectionPos;

    /**
     * 路线匹配结果
     */
    public MatchResult matchResult;

    /**
     * 下一个路口类型
     */
    public int nextIntersectionType;

    /**
     * 下一个特殊路口类型
     */
    public int nextSpecIntersectionType;

    /**
     * 下一个路口道路名
     */
    public String nextIntersectionRoadName;

    /**
     * 当前道路名
     */
    public String roadName;

    /**
     * 附加信息
     */
    public String accessorialInfo;

    /**
     * 到下一个路口剩余距离
     */
    public int nextIntersectionRemainDistance;

    /**
     * 到目的地剩余距离
     */
    public int totalRemainDistance;

    /**
     * 剩余红绿灯个数
     */
    public int remainLightCount;

    /**
     * 剩余时间 单位:秒
     */
    public int remainSeconds;

    /**
     * 路线段长度
     */
    public int segmentLength;

    /**
     * 提示类型
     */
    public int hintType;

    /**
     * 要显示的类型
     */
    public int[] showHintType;

    /**
     * 下一条路编号信息
     */
    public String nextRoadNumber;

    /**
     * 道路入口
     */
    public RoutePos enterPosA;

    /**
     * 道路出口
     */
    public RoutePos leavePosB;

    /**
     * 动作距离
     */
    public int actionLength;

    /**
     * 连接长度
     */
    public int connectionLength;

    /**
     * 隧道长度
     */
    public int tunnelLength;

    /**
     * 是否近身拐点
     */
    public boolean hasCloseTurn;

    /**
     * 下下个路口类型
     */
    public int closeIntersectionType;

    /**
     * 下下个路口的下一条道路名
     */
    public String closeIntersectionNextRoadName;

    /**
     * 下下个拐点距离
     */
    public int closeIntersectionLength;

    /**
     * 下下个拐点位置
     */
    public RoutePos closeIntersectionPos;

    /**
     * 下下个拐点动作距离
     */
    public int closeIntersectionActionLength;

    /**
     * 入口信息
     */
    public EntranceInfo highwayEntranceInfo;

    /**
     * 出口信息
     */
    public ExitInfo highwayExitInfo;

    /**
     * 道路等级
     */
    public int roadGrade;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        // On devices below KitKat this falls to Object.equals; identity was already ruled out
        // above, so the answer is false for any two distinct instances, even with identical
        // fields.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return super.equals(o);

        RouteGuidanceUpdateInfo that = (RouteGuidanceUpdateInfo) o;

        // The int and boolean fields come first so the cheap checks short-circuit. The nested
        // positions, match result and highway entrance and exit objects are then compared through
        // their own equals, with a null equal only to null. showHintType is compared element by
        // element, not by reference.
        return segmentIndex == that.segmentIndex && nextIntersectionType == that.nextIntersectionType &&
                nextSpecIntersectionType == that.nextSpecIntersectionType &&
                nextIntersectionRemainDistance == that.nextIntersectionRemainDistance &&
                totalRemainDistance == that.totalRemainDistance &&
                remainLightCount == that.remainLightCount &&
                remainSeconds == that.remainSeconds &&
                segmentLength == that.segmentLength && hintType == that.hintType &&
                actionLength == that.actionLength &&
                connectionLength == that.connectionLength &&
                tunnelLength == that.tunnelLength &&
                hasCloseTurn == that.hasCloseTurn &&
                closeIntersectionType == that.closeIntersectionType &&
                closeIntersectionLength == that.closeIntersectionLength &&
                closeIntersectionActionLength == that.closeIntersectionActionLength &&
                roadGrade == that.roadGrade && Objects.equals(routeId, that.routeId) &&
                Objects.equals(intersectionPos, that.intersectionPos) &&
                Objects.equals(matchResult, that.matchResult) &&
                Objects.equals(roadName, that.roadName) &&
                Objects.equals(nextIntersectionRoadName, that.nextIntersectionRoadName) &&
                Objects.equals(nextRoadNumber, that.nextRoadNumber) &&
                Objects.equals(accessorialInfo, that.accessorialInfo) &&
                Arrays.equals(showHintType, that.showHintType) && Objects.equals(enterPosA, that.enterPosA) &&
                Objects.equals(leavePosB, that.leavePosB) &&
                Objects.equals(closeIntersectionNextRoadName, that.closeIntersectionNextRoadName) &&
                Objects.equals(closeIntersectionPos, that.closeIntersectionPos) &&
                Objects.equals(highwayEntranceInfo, that.highwayEntranceInfo) &&
                Objects.equals(highwayExitInfo, that.highwayExitInfo);
    }

    @Override
    public int hashCode() {
        // Kept aligned with equals: on older devices the identity hash goes with the identity
        // comparison above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return super.hashCode();
        // Every field except showHintType goes into one Object array; an int[] placed there would
        // be hashed by its reference, which would disagree with the content comparison in equals.
        int result = Arrays.hashCode(new Object[]{routeId, segmentIndex, intersectionPos, matchResult,
                nextIntersectionType, nextSpecIntersectionType,
                roadName, nextIntersectionRoadName, nextRoadNumber,
                accessorialInfo, nextIntersectionRemainDistance,
                totalRemainDistance, remainLightCount, remainSeconds,
                segmentLength, hintType, enterPosA, leavePosB,
                actionLength, connectionLength, tunnelLength, hasCloseTurn,
                closeIntersectionType, closeIntersectionNextRoadName, closeIntersectionLength,
                closeIntersectionPos, closeIntersectionActionLength,
                highwayEntranceInfo, highwayExitInfo, roadGrade});
        // Folds the array contents in afterwards. For example, two updates that both carry {1, 2}
        // get the same Arrays.hashCode term even though their arrays are separate objects, and a
        // null array adds 0.
        result = 31 * result + Arrays.hashCode(showHintType);
        return result;
    }
}
