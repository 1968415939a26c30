/*
 * Plain holder for one transit leg; only uid and stops can be set through methods, and the other
 * fields have getters only.
 */
package me.taldano.bmap.model;

import java.util.List;

/**
 * 公交方案中的一段线路
 */
public class BusInfoModel {
    private String name;
    private String uid;
    private String startInfo;
    private String endInfo;
    /** 首班、末班时间（毫秒），0 为未知 */
    private long startTime;
    private long endTime;
    /** 经过的站数 */
    private int stopNum;
    /**
     * The stop names are kept apart from stopNum; nothing here ties the list size to the count.
     */
    private List<String> stops;
    /** 乘这一段的时间（秒），0 为未知；服务给出的时间文字优先 */
    private double duration;
    private String durationText;

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStartInfo() {
        return startInfo;
    }

    public String getEndInfo() {
        return endInfo;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getStopNum() {
        return stopNum;
    }

    /**
     * Returns the held list itself, so the caller's changes show in this leg; it stays null until
     * setStops is called.
     */
    public List<String> getStops() {
        return stops;
    }

    public void setStops(List<String> stops) {
        this.stops = stops;
    }

    public double getDuration() {
        return duration;
    }

    public String getDurationText() {
        return durationText;
    }
}
