/*
 * Describes a route node by name, uid, location, indoor building id and floor, a pass-point type
 * and a charge percentage. Equality and hashing rest only on name, location and uid. Nodes that
 * differ only in indoor data, pass-point type or charge therefore still compare equal.
 */
package com.tencent.pangu.mapbase.common;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

/**
 * 路线节点
 * */

public class RouteNode{

    private String name;
    private GeoCoordinate location;
    private String uid;
    private String indoorBuildingId;
    private String indoorBuildingFloor;
    /**
     * passPointType starts at 0 for every new node, and neither default here takes part in equals.
     */
    private int passPointType = 0;
    private int chargePercent = 90;


    /**
     * 剩余电量百分比，默认 90
     */
    public int getChargePercent() {
        return chargePercent;
    }

    /**
     * 室内楼层编号
     */
    public String getIndoorBuildingFloor() {
        return indoorBuildingFloor;
    }

    /**
     * 室内建筑id
     */
    public String getIndoorBuildingId() {
        return indoorBuildingId;
    }

    /**
     * 节点坐标
     */
    public GeoCoordinate getLocation() {
        return location;
    }


    public String getName() {
        return name;
    }

    public int getPassPointType() {
        return passPointType;
    }

    public String getUid() {
        return uid;
    }

    public void setChargePercent(int chargePercent) {
        this.chargePercent = chargePercent;
    }

    public void setIndoorBuildingFloor(String indoorBuildingFloor) {
        this.indoorBuildingFloor = indoorBuildingFloor;
    }

    public void setIndoorBuildingId(String indoorBuildingId) {
        this.indoorBuildingId = indoorBuildingId;
    }

    public void setLocation(GeoCoordinate location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassPointType(int passPointType) {
        this.passPointType = passPointType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Below KitKat this is Object identity, already false at this point, so distinct nodes
        // never match. Subclasses that call super.equals inherit that behaviour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return super.equals(o);
        }

        RouteNode routeNode = (RouteNode) o;
        return Objects.equals(name, routeNode.name) && Objects.equals(location, routeNode.location) && Objects.equals(uid, routeNode.uid);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return super.hashCode();
        }

        // Hashes exactly the three fields equals uses, so equal nodes hash alike even when some of
        // those fields are null.
        return Arrays.hashCode(new Object[]{name, location, uid});
    }
}
