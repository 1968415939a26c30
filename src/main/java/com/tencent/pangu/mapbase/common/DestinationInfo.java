/*
 * Carries the destination result of route calculation: the arrival area as coordinates, the best
 * recommended POI and the other candidate POIs. Equality and hashing cover all three from API 19
 * and use identity below it.
 */
package com.tencent.pangu.mapbase.common;

import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * 类描述: 算路服务返回的关键信息
 */
public class DestinationInfo {
    //到达区域点集合
    private ArrayList<GeoCoordinate> area;
    // 最优推荐poi信息
    private DestinationNode mainNode;
    // 其他poi列表
    private ArrayList<DestinationNode> subNodes;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (Build.VERSION.SDK_INT < 19) {
            return super.equals(o);
        }
        DestinationInfo that = (DestinationInfo) o;
        // Lists compare element by element, so subNodes with the same nodes in a different order
        // are unequal.
        return Objects.equals(mainNode, that.mainNode) &&
                Objects.equals(subNodes, that.subNodes) &&
                Objects.equals(area, that.area);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < 19) {
            return super.hashCode();
        }
        return Arrays.hashCode(new Object[]{mainNode, subNodes, area});
    }

    /**
     * Returns the stored list itself; changing it changes this object's equals and hashCode
     * results.
     */
    public ArrayList<GeoCoordinate> getArea() {
        return area;
    }

    public DestinationNode getMainNode() {
        return mainNode;
    }

    public ArrayList<DestinationNode> getSubNodes() {
        return subNodes;
    }

    /**
     * Stores the given list reference without copying.
     */
    public void setArea(ArrayList<GeoCoordinate> area) {
        this.area = area;
    }

    public void setMainNode(DestinationNode mainNode) {
        this.mainNode = mainNode;
    }

    public void setSubNodes(ArrayList<DestinationNode> subNodes) {
        this.subNodes = subNodes;
    }
}
