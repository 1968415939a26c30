/*
 * Holds one named mark on a track, with its position, a time and the trackId of the track it
 * belongs to. It is only plain fields with getters and setters, and no value is checked.
 */
package me.taldano.bmap.model;

/**
 * 轨迹上的标记点（数据库实体，见 TrackMarkModelDao）
 */
public class TrackMarkModel {
    private Long id;
    private Long trackId;
    private double latitude;
    private double longitude;
    private String name;
    private long time;

    /**
     * Takes every column in the order the fields are declared; id and trackId are boxed, so either
     * may be null.
     */
    public TrackMarkModel(Long id, Long trackId, double latitude, double longitude, String name, long time) {
        this.id = id;
        this.trackId = trackId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.time = time;
    }

    /**
     * Leaves id, trackId and name null and the coordinates and time at 0 until the setters fill
     * them.
     */
    public TrackMarkModel() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
