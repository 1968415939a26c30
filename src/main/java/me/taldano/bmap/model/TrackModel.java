/*
 * Carries one recorded track's summary (times, distance, top speed, start and end places, type,
 * mode, version) and passes it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must keep one field order. Only the nineteen constructor fields travel, so
 * selected, points and words arrive false and null on the far side. Several accessors are second
 * names for one field, so a value set through one is seen through all of them.
 */
package me.taldano.bmap.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 轨迹记录（数据库实体，见 TrackModelDao）；轨迹点、播报文字在各自的表里，以轨迹 id 关联
 */
public class TrackModel implements Parcelable {
    /**
     * Boxed so a track can lack an id; the parcel marks this with a leading byte.
     */
    private Long id;
    private String name;
    /** 出行方式：1 步行，2 骑行，3 驾车，5 跑步 */
    private int type;
    /** 记录时的地图模式 */
    private int mode;
    private int status;
    /** 记录格式的版本：大于 1 时轨迹点直接绘制，不再平滑 */
    private int version;
    private int cloudId;
    private long startTime;
    private long endTime;
    private long duration;
    private double distance;
    private double maxSpeed;
    private String startName;
    private double startLatitude;
    private double startLongitude;
    private String endName;
    private double endLatitude;
    private double endLongitude;
    private String description;

    /**
     * List state only: no constructor sets it and it is not parcelled.
     */
    private boolean selected;
    /**
     * setPoints, setPointList and setLocationList all write this one field, so the last call wins.
     */
    private List<TrackPointModel> points;
    private List<TrackWordModel> words;

    /**
     * Arguments follow the field order; the Parcel constructor relies on this exact order when it
     * passes values read in sequence.
     */
    public TrackModel(Long id, String name, int type, int mode, int status, int version, int cloudId,
                      long startTime, long endTime, long duration, double distance, double maxSpeed,
                      String startName, double startLatitude, double startLongitude, String endName,
                      double endLatitude, double endLongitude, String description) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.mode = mode;
        this.status = status;
        this.version = version;
        this.cloudId = cloudId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.distance = distance;
        this.maxSpeed = maxSpeed;
        this.startName = startName;
        this.startLatitude = startLatitude;
        this.startLongitude = startLongitude;
        this.endName = endName;
        this.endLatitude = endLatitude;
        this.endLongitude = endLongitude;
        this.description = description;
    }

    /**
     * Leaves numbers at 0 and references null, for callers that fill fields by setter.
     */
    public TrackModel() {
    }

    /**
     * Reads values in the sequence writeToParcel writes them. Java evaluates arguments left to
     * right, so the flag byte is read first: when it is 0, no long is consumed and id becomes
     * null; when it is 1, the next long is the id.
     */
    protected TrackModel(Parcel in) {
        this(in.readByte() == 0 ? null : in.readLong(), in.readString(), in.readInt(), in.readInt(), in.readInt(),
                in.readInt(), in.readInt(), in.readLong(), in.readLong(), in.readLong(), in.readDouble(),
                in.readDouble(), in.readString(), in.readDouble(), in.readDouble(), in.readString(),
                in.readDouble(), in.readDouble(), in.readString());
    }

    /**
     * Writes each field in constructor order. A new field must go in at the same position here, in
     * the this(...) call above and in the constructor, or every later value is read into the wrong
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flag byte 0 means no id follows and 1 means a long id follows; for example, id 42 writes
        // byte 1 and then long 42.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(mode);
        dest.writeInt(status);
        dest.writeInt(version);
        dest.writeInt(cloudId);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(duration);
        dest.writeDouble(distance);
        dest.writeDouble(maxSpeed);
        dest.writeString(startName);
        dest.writeDouble(startLatitude);
        dest.writeDouble(startLongitude);
        dest.writeString(endName);
        dest.writeDouble(endLatitude);
        dest.writeDouble(endLongitude);
        dest.writeString(description);
    }

    /**
     * 0: the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses this to rebuild instances from a Parcel; it must be a public static field
     * named CREATOR.
     */
    public static final Creator<TrackModel> CREATOR = new Creator<TrackModel>() {
        @Override
        public TrackModel createFromParcel(Parcel in) {
            return new TrackModel(in);
        }

        @Override
        public TrackModel[] newArray(int size) {
            // An array of nulls for the platform to fill.
            return new TrackModel[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 列表里显示的名称（即 name） */
    public String getAlias() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** 新建轨迹时写入的出行方式（即 type） */
    public void setTrackType(int trackType) {
        // Writes the same field as setType, so getType reflects it.
        this.type = trackType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** 地图页读取的记录模式（即 mode） */
    public int getKind() {
        return mode;
    }

    /** 地图页读取的记录模式（即 mode） */
    public int getFlag() {
        return mode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /** 记录格式的版本（即 version） */
    public int getRecordVersion() {
        return version;
    }

    /** 记录格式的版本（即 version） */
    public int getSamples() {
        return version;
    }

    public int getCloudId() {
        return cloudId;
    }

    public void setCloudId(int cloudId) {
        this.cloudId = cloudId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** 创建时间（即开始时间） */
    public long getCreateTime() {
        return startTime;
    }

    /**
     * Writes startTime, so getStartTime and getCreateTime change together.
     */
    public void setCreateTime(long createTime) {
        this.startTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    /** 起点地址（即起点名称） */
    public String getStartAddress() {
        return startName;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    /** 终点地址（即终点名称） */
    public String getEndAddress() {
        return endName;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Not parcelled, so a track sent through a Parcel arrives unselected.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes to that list show here.
     */
    public void setPoints(List<TrackPointModel> points) {
        this.points = points;
    }

    /** 轨迹点列表（即 points） */
    public void setPointList(List<TrackPointModel> pointList) {
        this.points = pointList;
    }

    /** 定位点列表（即 points） */
    public void setLocationList(List<TrackPointModel> locationList) {
        this.points = locationList;
    }

    /**
     * Keeps the caller's list as given; like points, it is not parcelled.
     */
    public void setWords(List<TrackWordModel> words) {
        this.words = words;
    }
}
