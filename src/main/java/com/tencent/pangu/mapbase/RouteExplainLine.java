/*
 * Describes a stretch of route as an ordered list of links, each with id, name, traffic status and
 * shape points, plus the scene type and key it belongs to. The outer class compares by value only
 * from API 19, while the nested Link compares by value on every API level.
 */
package com.tencent.pangu.mapbase;

import android.os.Build;

import com.tencent.pangu.mapbase.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/// 描述一个路线上的红色路段
public class RouteExplainLine {
    /// 线路上的 link 列表
    public ArrayList<Link> line;
    /// 场景类型: 1: 行前规划 2: 长效 3: 实时
    public int sceneType;
    public String cloudKey;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RouteExplainLine line1 = (RouteExplainLine) o;
        // Below API 19, where java.util.Objects is unavailable, equality falls back to identity.
        if (Build.VERSION.SDK_INT < 19) {
            return super.equals(o);
        }
        // Comparing the lists calls Link.equals on each pair in order, so the same links in a
        // different order are not equal.
        return sceneType == line1.sceneType &&
                Objects.equals(line, line1.line) &&
                Objects.equals(cloudKey, line1.cloudKey);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < 19) {
            return super.hashCode();
        }
        return Arrays.hashCode(new Object[]{line, cloudKey, sceneType});
    }

    public static class Link {
        /// link id
        public long linkId;
        /// link 名称
        public String name;
        /// 路况状态 见TRStatus
        public int status;
        /// link 形状点
        public ArrayList<GeoCoordinate> coors;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Link link = (Link) o;

            if (linkId != link.linkId) {
                return false;
            }
            if (status != link.status) {
                return false;
            }
            // Two null names match; a null and a non-null name do not.
            if (name != null ? !name.equals(link.name) : link.name != null) {
                return false;
            }
            return coors != null ? coors.equals(link.coors) : link.coors == null;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits as Long.hashCode does: for linkId 0x100000002, the
            // high word 1 XOR the low word 2 gives 3.
            int result = (int) (linkId ^ (linkId >>> 32));
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (coors != null ? coors.hashCode() : 0);
            result = 31 * result + status;
            return result;
        }
    }
}
