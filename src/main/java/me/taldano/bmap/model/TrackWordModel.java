/*
 * Holds one text with the position and time where it was recorded, tied to its track by trackId.
 * It has plain fields with getters and setters and no checks on any value.
 */
package me.taldano.bmap.model;

/**
 * 轨迹中记录的语音播报文字（数据库实体，见 TrackWordModelDao）
 */
public class TrackWordModel {
    private Long id;
    private Long trackId;
    private double latitude;
    private double longitude;
    private long time;
    private String text;

    /**
     * Takes every column in field order; id and trackId may be null.
     */
    public TrackWordModel(Long id, Long trackId, double latitude, double longitude, long time, String text) {
        this.id = id;
        this.trackId = trackId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
        this.text = text;
    }

    /**
     * Leaves both ids and text null and the numbers at 0 until they are set.
     */
    public TrackWordModel() {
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    /**
     * Also changes what getWord returns, since both read text.
     */
    public void setText(String text) {
        this.text = text;
    }

    /** 播报的文字（即 text） */
    public String getWord() {
        return text;
    }
}
