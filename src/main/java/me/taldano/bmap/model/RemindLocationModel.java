/*
 * Stores one arrival-reminder place: a nullable database id, name, address, coordinates, a radius
 * in metres and an on/off flag, all mutable through setters. It moves between components through
 * Parcel, where the id is written behind a presence byte so an unsaved entry keeps a null id.
 */
package me.taldano.bmap.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 到达提醒的地点（数据库实体，见 RemindLocationModelDao）；由兴趣点的 JSON 生成
 */
public class RemindLocationModel implements Parcelable {
    /**
     * Null before the row is inserted, and the Parcel form preserves that difference.
     */
    private Long id;
    private String name;
    private String address;
    private double latitude;
    private double longitude;
    /** 提醒范围（米） */
    private int range;
    /**
     * Whether the reminder is active; in the parcel it travels as one byte, 1 or 0.
     */
    private boolean isOpen;

    public RemindLocationModel(Long id, String name, String address, double latitude, double longitude,
                               int range, boolean isOpen) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.range = range;
        this.isOpen = isOpen;
    }

    public RemindLocationModel() {
    }

    protected RemindLocationModel(Parcel in) {
        // A 0 byte means there is no id, and any other byte means a long follows, so this read
        // must stay in step with the branch in writeToParcel.
        id = in.readByte() == 0 ? null : in.readLong();
        name = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        range = in.readInt();
        isOpen = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 0 alone for a null id, or 1 followed by the long, so id 7 becomes flag 1 then
        // long 7. Calling writeLong on a null Long would throw while unboxing.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(name);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(range);
        dest.writeByte((byte) (isOpen ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RemindLocationModel> CREATOR = new Creator<RemindLocationModel>() {
        @Override
        public RemindLocationModel createFromParcel(Parcel in) {
            return new RemindLocationModel(in);
        }

        @Override
        public RemindLocationModel[] newArray(int size) {
            return new RemindLocationModel[size];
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
