/*
 * A route node for a destination POI that adds icon subtype, category id and address to what
 * RouteNode holds. Below API 19 equality and hashing are left entirely to RouteNode.
 */
package com.tencent.pangu.mapbase.common;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

/**
 * 类描述: 目的的类，继承 RouteNode，增加 子分类
 */
public class DestinationNode extends RouteNode {
    //poi图标种类,0-其他;1-默认（可用红色气球图片）
    private short subPoiType;
    //poi类别id
    private int categoryId;
    // poi地址信息
    private String address;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (Build.VERSION.SDK_INT < 19) {
            return super.equals(o);
        }
        // Objects.equals below boxes the short and int values, which for these types gives the
        // same result as ==.
        DestinationNode that = (DestinationNode) o;
        // At API 19 and above, inherited RouteNode fields and the three fields declared here
        // take part.
        return super.equals(o) &&
                Objects.equals(subPoiType, that.subPoiType) &&
                Objects.equals(categoryId, that.categoryId) &&
                Objects.equals(address, that.address);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < 19) {
            return super.hashCode();
        }
        // Hashes only the three local fields; nodes that differ only in inherited fields share a
        // hash, which is allowed since equals still tells them apart.
        return Arrays.hashCode(new Object[]{subPoiType, categoryId, address});
    }

    public String getAddress() {
        return address;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public short getSubPoiType() {
        return subPoiType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCategoryId(int mCategoryId) {
        this.categoryId = mCategoryId;
    }

    public void setSubPoiType(short subPoiType) {
        this.subPoiType = subPoiType;
    }
}
