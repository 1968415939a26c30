package me.taldano.bmap.model;

import com.amap.api.maps.model.LatLng;

/**
 * 带位置的照片；没有路径的一项是按日期分组的标题
 */
public class ImageModel {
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

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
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

    public int compareDistance(ImageModel other) {
        return Float.compare(distance, other.distance);
    }

    public boolean equals(ImageModel other) {
        return other != null && (other == this || (path != null && path.equals(other.path)));
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** 是否选中（即 selected） */
    public boolean isChecked() {
        return selected;
    }
}
