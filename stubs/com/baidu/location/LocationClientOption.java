// Stand-in for the Baidu Location SDK: options of a LocationClient (coordinate type, interval, GPS, ...).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    private String coorType = "gcj02";
    private int scanSpan;
    private boolean openGps;
    private boolean needAddress;
    private boolean needAltitude;
    private LocationMode locationMode = LocationMode.Hight_Accuracy;

    public LocationClientOption() {
    }

    public LocationClientOption(LocationClientOption other) {
        if (other != null) {
            coorType = other.coorType;
            scanSpan = other.scanSpan;
            openGps = other.openGps;
            needAddress = other.needAddress;
            needAltitude = other.needAltitude;
            locationMode = other.locationMode;
        }
    }

    public void setCoorType(String coorType) {
        if (coorType != null) this.coorType = coorType.toLowerCase();
    }

    public String getCoorType() {
        return coorType;
    }

    /** Interval in ms; below 1000 the client locates once. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    /**
     * Only recorded: the client in this stub reads just the coordinate type, scan span and GPS
     * flag, so results carry no address, whereas the Baidu SDK adds one when this is set.
     */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setIsNeedAltitude(boolean needAltitude) {
        this.needAltitude = needAltitude;
    }

    public boolean isNeedAltitude() {
        return needAltitude;
    }

    public void setLocationMode(LocationMode mode) {
        if (mode != null) locationMode = mode;
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }
}
