/*
 * Holds a longitude/latitude pair as doubles that can travel through an Android Parcel, with
 * native calls for distance and Mercator conversion. Equality and hashing compare by value on
 * every API level, since they avoid java.util.Objects.
 */
package com.tencent.pangu.mapbase.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class GeoCoordinate implements Parcelable {
    private double lng;
    private double lat;

    public GeoCoordinate() {
        this(0., 0.);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GeoCoordinate that = (GeoCoordinate) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
        // boxed Double hashes used in hashCode.
        return Double.compare(that.lng, lng) == 0 &&
                Double.compare(that.lat, lat) == 0;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{lng, lat});
    }

    public GeoCoordinate(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
    }

    /**
     * Reads longitude then latitude, the order writeToParcel writes them; changing either side
     * alone would silently swap the two values.
     */
    public GeoCoordinate(Parcel parcel) {
        this.lng = 0;
        this.lat = 0;
        this.lng = parcel.readDouble();
        this.lat = parcel.readDouble();
    }

    /**
     * Lets Parcel readers rebuild single instances and arrays, as the Parcelable contract
     * requires.
     */
    public static final Creator<GeoCoordinate> CREATOR = new Creator<GeoCoordinate>() {
        @Override
        public GeoCoordinate createFromParcel(Parcel parcel) {
            return new GeoCoordinate(parcel);
        }

        @Override
        public GeoCoordinate[] newArray(int i) {
            return new GeoCoordinate[i];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(this.lng);
        parcel.writeDouble(this.lat);
    }

    @Override
    public String toString() {
        return "GeoCoordinate{" +
                "lng=" + lng +
                ", lat=" + lat +
                '}';
    }

    /**
     * 获取经度
     *
     * @return 经度值
     */
    public double getLng() {
        return lng;
    }

    /**
     * 设置经度
     *
     * @param lng 经度值
     */
    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * 获取纬度
     *
     * @return 纬度值
     */
    public double getLat() {
        return lat;
    }

    /**
     * 设置纬度
     *
     * @param lat 纬度
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * 获取到目标位置的距离
     *
     * @param target 目标位置
     * @return 距离
     */
    public native double distanceTo(GeoCoordinate target);

    /**
     * 转换为墨卡托坐标系
     *
     * @return 墨卡托坐标
     */
    public native MercatorPos toMercatorPos();
}
