/*
 * Holds an upcoming turn's distance, close-turn flag and segment index, and compares two holders
 * by those three fields on every Android version, since it has no API-level check.
 */
package com.tencent.pangu.mapbase.common.guidance;

import java.util.Arrays;

/**
 * ApproachingTurnInfo
 * <p>存储拐点信息
 *
 */
public class ApproachingTurnInfo {

    /**
     * 拐点距离
     */
    public int distance;

    /**
     * 是否近身拐点
     */
    public boolean hasCloseTurn;

    /**
     * 拐点index
     */
    public int segmentIndex;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ApproachingTurnInfo that = (ApproachingTurnInfo) o;
        return distance == that.distance && hasCloseTurn == that.hasCloseTurn &&
                segmentIndex == that.segmentIndex;
    }

    @Override
    public int hashCode() {
        // Boxes the three primitives into an array, so equal holders always hash alike.
        return Arrays.hashCode(new Object[]{distance, hasCloseTurn, segmentIndex});
    }
}
