/*
 * Holds one recorded point of a track, with its position, speed, altitude and time, tied to its
 * track by trackId. It has plain getters and setters with no range checks.
 */
package me.taldano.bmap.model;

/**
 * 轨迹点（数据库实体，见 TrackPointModelDao）
 */
public class TrackPointModel {
    private Long id;
    private Long trackId;
    private double latitude;
    private double longitude;
    private double speed;
    private double altitude;
    private long time;

    /**
     * The full form with every column; id and trackId are boxed and may be null.
     */
    public TrackPointModel(Long id, Long trackId, double latitude, double longitude, double speed,
                           double altitude, long time) {
        this.id = id;
        this.trackId = trackId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.altitude = altitude;
        this.time = time;
    }

    /**
     * Position only: id and trackId stay null, and speed, altitude and time stay 0.
     */
    public TrackPointModel(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * An empty point for filling by setters; every number starts at 0 and both ids are null.
     */
    public TrackPointModel() {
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

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
