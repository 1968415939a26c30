/*
 * Carries one position sample with value-based equals and hashCode: a geographic coordinate, a
 * Mercator centimeter position, a timestamp, a source code and four float readings. Both
 * comparisons fall back to identity below KitKat.
 */
package com.tencent.pangu.mapbase.common;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

public class PosPoint {
    /**
     * Both coordinate objects start as fresh instances. Setters may replace them with null, which
     * Objects.equals in equals tolerates.
     */
    private GeoCoordinate geoCoordinate = new GeoCoordinate();
    private MercatorCentimeterPos centimeterPos = new MercatorCentimeterPos();
    private long timestamp;
    private int sourceType;
    private float alt;
    private float course;
    private float speed;
    private float posAcc;

    public PosPoint() {

    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // java.util.Objects exists only from KitKat on, so older devices fall back to Object
        // identity. At this point that returns false, because the same-instance case returned true
        // above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return super.equals(o);
        }

        PosPoint posPoint = (PosPoint) o;
        // Float.compare treats NaN as equal to NaN and 0.0 as differing from -0.0, which matches
        // how the boxed floats hash in hashCode.
        return timestamp == posPoint.timestamp
                && sourceType == posPoint.sourceType && Float.compare(posPoint.alt, alt) == 0 && Float.compare(posPoint.course, course) == 0 && Float.compare(posPoint.speed, speed) == 0 && Float.compare(posPoint.posAcc, posAcc) == 0 && Objects.equals(geoCoordinate, posPoint.geoCoordinate) && Objects.equals(centimeterPos, posPoint.centimeterPos);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return super.hashCode();
        }
        // Boxes exactly the eight fields equals compares, so value-equal points hash alike.
        return Arrays.hashCode(new Object[]{geoCoordinate, centimeterPos, timestamp, sourceType, alt, course, speed, posAcc});
    }


    public float getAlt() {
        return alt;
    }

    public MercatorCentimeterPos getCentimeterPos() {
        return centimeterPos;
    }

    public float getCourse() {
        return course;
    }

    public GeoCoordinate getGeoCoordinate() {
        return geoCoordinate;
    }

    public float getPosAcc() {
        return posAcc;
    }

    public int getSourceType() {
        return sourceType;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAlt(float alt) {
        this.alt = alt;
    }

    public void setCentimeterPos(MercatorCentimeterPos centimeterPos) {
        this.centimeterPos = centimeterPos;
    }

    public void setCourse(float course) {
        this.course = course;
    }

    public void setGeoCoordinate(GeoCoordinate geoCoordinate) {
        this.geoCoordinate = geoCoordinate;
    }

    public void setPosAcc(float posAcc) {
        this.posAcc = posAcc;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
    /**
     * Defaults to 1 and is left out of equals and hashCode, so two points differing only here
     * compare and hash equal.
     */
    private int speedAvailable = 1;

    public int getSpeedAvailable() {
        return speedAvailable;
    }

    public void setSpeedAvailable(int speedAvailable) {
        this.speedAvailable = speedAvailable;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
