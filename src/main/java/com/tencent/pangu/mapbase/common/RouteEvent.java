/*
 * Describes one traffic event as a plain value holder with getters, setters and value-based equals
 * and hashCode. It holds start and end GeoCoordinate points, coorStart and coorEnd, a shape code,
 * speed in km/h, pass time, length and road condition.
 */
package com.tencent.pangu.mapbase.common;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

/**
 * 交通事件
 */
public class RouteEvent {

    /**
     * No constructor sets anything, so both points start null and every int field starts at 0.
     */
    private GeoCoordinate startPoint;
    private GeoCoordinate endPoint;
    private int coorStart;
    private int coorEnd;
    private int shapeType;
    private int speedKmph;
    private int passTime;
    private int length;
    private int roadCond;


    public int getCoorEnd() {
        return coorEnd;
    }

    public int getCoorStart() {
        return coorStart;
    }

    public GeoCoordinate getEndPoint() {
        return endPoint;
    }

    public int getLength() {
        return length;
    }

    public int getPassTime() {
        return passTime;
    }

    public int getRoadCond() {
        return roadCond;
    }

    public int getShapeType() {
        return shapeType;
    }

    public int getSpeedKmph() {
        return speedKmph;
    }

    public GeoCoordinate getStartPoint() {
        return startPoint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // java.util.Objects needs KitKat, so older devices fall back to Object identity. That
        // returns false here, because the same-instance case returned earlier.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return super.equals(o);
        }

        RouteEvent that = (RouteEvent) o;
        // Ints are compared first and the two possibly null points last via Objects.equals, so a
        // null startPoint equals only another null startPoint.
        return coorStart == that.coorStart
                && coorEnd == that.coorEnd
                && shapeType == that.shapeType
                && speedKmph == that.speedKmph
                && passTime == that.passTime
                && length == that.length
                && roadCond == that.roadCond
                && Objects.equals(startPoint, that.startPoint)
                && Objects.equals(endPoint, that.endPoint);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return super.hashCode();
        }

        // Hashes all nine fields that equals compares, boxing the ints, so value-equal events get
        // the same hash code.
        return Arrays.hashCode(new Object[]{startPoint, endPoint, coorStart, coorEnd, shapeType, speedKmph, passTime, length, roadCond});
    }

    public void setCoorEnd(int coorEnd) {
        this.coorEnd = coorEnd;
    }

    public void setCoorStart(int coorStart) {
        this.coorStart = coorStart;
    }

    public void setEndPoint(GeoCoordinate endPoint) {
        this.endPoint = endPoint;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setPassTime(int passTime) {
        this.passTime = passTime;
    }

    public void setRoadCond(int roadCond) {
        this.roadCond = roadCond;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setSpeedKmph(int speedKmph) {
        this.speedKmph = speedKmph;
    }

    public void setStartPoint(GeoCoordinate startPoint) {
        this.startPoint = startPoint;
    }
}
