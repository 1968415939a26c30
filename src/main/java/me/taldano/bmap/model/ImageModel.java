/*
 * Holds one photo's file path, name, capture time and WGS-84 position, plus a distance that
 * callers set and a selection flag. Both of those travel through Parcel but take no part in
 * equality. The position getters hand the stored degrees to each map SDK, converting them through
 * CoordTransform for the Baidu, AMap and Tencent variants. Identity rests on the path alone, so a
 * photo loaded again matches its earlier entry, while an item with no path matches only itself.
 */
package me.taldano.bmap.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import app.util.CoordTransform;

/**
 * 带位置的照片；没有路径的一项是按日期分组的标题
 * <p>
 * The position is the photo's own (WGS-84, from the media store or EXIF); each map gets it in its coordinates.
 */
public class ImageModel implements Parcelable {
    private final String name;
    private final String path;
    private final double latitude;
    private final double longitude;
    /** 拍摄时间 */
    private final long time;
    /** 到当前照片的距离（米） */
    private float distance;
    private boolean selected;

    public ImageModel(String name, String path, double latitude, double longitude, long time) {
        this.name = name;
        this.path = path;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding, removing or
     * reordering a field in one method without the other shifts every later value.
     */
    protected ImageModel(Parcel in) {
        name = in.readString();
        path = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        time = in.readLong();
        distance = in.readFloat();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeLong(time);
        dest.writeFloat(distance);
        // The flag travels as one byte, 1 for true and 0 for false, and the reading constructor
        // treats any non-zero byte as true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /** 图片加载地址（即文件路径） */
    public String getUrl() {
        return path;
    }

    /** 图片加载地址（即文件路径） */
    public String getImageUrl() {
        return path;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Wraps the stored WGS-84 degrees unchanged, unlike getSatelliteMapPosition, which converts
     * them first.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    /** 百度地图坐标（BD-09） */
    public com.baidu.mapapi.model.LatLng getBaseMapPosition() {
        // CoordTransform takes and returns longitude first, so index 1 of the result becomes the
        // latitude and index 0 the longitude of the LatLng.
        double[] lngLat = CoordTransform.wgs84ToBd09(longitude, latitude);
        return new com.baidu.mapapi.model.LatLng(lngLat[1], lngLat[0]);
    }

    /** 高德地图坐标（GCJ-02） */
    public LatLng getSatelliteMapPosition() {
        double[] lngLat = CoordTransform.wgs84ToGcj02(longitude, latitude);
        return new LatLng(lngLat[1], lngLat[0]);
    }

    /** 腾讯地图坐标（GCJ-02） */
    public com.tencent.tencentmap.mapsdk.maps.model.LatLng getTencentMapPosition() {
        double[] lngLat = CoordTransform.wgs84ToGcj02(longitude, latitude);
        return new com.tencent.tencentmap.mapsdk.maps.model.LatLng(lngLat[1], lngLat[0]);
    }

    public long getTime() {
        return time;
    }

    /** 拍摄时间（即 time） */
    public long getDateTaken() {
        return time;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * Float.compare returns a negative number when this photo is nearer (12.5 m against 40 m, for
     * example) and ranks NaN after every number, so a NaN distance sorts last in ascending order.
     */
    public int compareDistance(ImageModel other) {
        return Float.compare(distance, other.distance);
    }

    public boolean equals(ImageModel other) {
        // Two items with a null path are equal only when they are the same instance; otherwise
        // equal paths make equal photos whatever their name, time, position or selection.
        return other != null && (other == this || (path != null && path.equals(other.path)));
    }

    /** The same photo (same file), so that lists find a photo loaded again. */
    @Override
    public boolean equals(Object other) {
        return other instanceof ImageModel && equals((ImageModel) other);
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash for a null path, which stays consistent with equals
        // accepting only the same instance in that case.
        return path != null ? path.hashCode() : System.identityHashCode(this);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** 是否选中（即 selected） */
    public boolean isChecked() {
        return selected;
    }
}
