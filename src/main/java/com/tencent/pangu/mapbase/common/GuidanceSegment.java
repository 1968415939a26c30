/*
 * Describes one guidance segment of a route: road kinds, intersection and road class codes,
 * lengths, traffic-light count, the span of shape points it covers, and its road name and text.
 * The class offers only getters; equality and hashing compare all ten fields by value from API 19
 * and use identity below it.
 */
package com.tencent.pangu.mapbase.common;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

public class GuidanceSegment {
    private int[] roadKind;           //道路行驶方式
    private int intersection;         // 路口类别。1：岔路口，2：丁字路口，3：十字路口
    private int roadClass;            // 出入口道路等级。16国道，32省道，64县道，128乡镇道，0其他
    private int length;               // 引导段长度
    private int lightCount;           // 经过的红绿灯数量
    private int coorStart;            // 导航动作二级播报，在每个引导段中，起始形状点的index
    private int coorNum;              // 导航动作二级播报，在每个引导段中，覆盖形状点的数量
    private int actionLength;         // 到路口的距离
    private String mainRoadName;      // 道路名称
    private String text;              // 引导文本

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (Build.VERSION.SDK_INT < 19) {
            return super.equals(o);
        }
        GuidanceSegment that = (GuidanceSegment) o;
        // roadKind is compared by content with Arrays.equals, since equals on an int[] checks
        // identity only.
        return intersection == that.intersection &&
                roadClass == that.roadClass &&
                length == that.length &&
                lightCount == that.lightCount &&
                coorStart == that.coorStart &&
                coorNum == that.coorNum &&
                actionLength == that.actionLength &&
                Arrays.equals(roadKind, that.roadKind) &&
                Objects.equals(mainRoadName, that.mainRoadName) &&
                Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < 19) {
            return super.hashCode();
        }
        // roadKind is left out here and folded in below, because an int[] inside the Object[]
        // would be hashed by identity and break agreement with equals.
        int result = Arrays.hashCode(new Object[]{intersection, roadClass, length, lightCount,
                coorStart, coorNum, actionLength, mainRoadName, text});
        // If roadKind is {1, 2}, Arrays.hashCode gives 31 × (31 + 1) + 2 = 994, so the result is
        // 31 × result + 994.
        result = 31 * result + Arrays.hashCode(roadKind);
        return result;
    }

    public int getActionLength() {
        return actionLength;
    }

    public int getCoorNum() {
        return coorNum;
    }

    public int getCoorStart() {
        return coorStart;
    }

    public int getIntersection() {
        return intersection;
    }

    public int getLength() {
        return length;
    }

    public int getLightCount() {
        return lightCount;
    }

    public String getMainRoadName() {
        return mainRoadName;
    }

    public int getRoadClass() {
        return roadClass;
    }

    /**
     * Returns the internal array itself, so writes to it change this segment's equality and hash.
     */
    public int[] getRoadKind() {
        return roadKind;
    }

    public String getText() {
        return text;
    }
}
