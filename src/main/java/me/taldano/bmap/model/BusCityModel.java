/*
 * Holds a bus-query city as six nullable strings that travel between screens as a Parcel and are
 * saved as JSON text through toString. The Parcel constructor reads the fields in the same order
 * that writeToParcel writes them, so a new field must go in at the same place in both.
 */
package me.taldano.bmap.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * 公交查询的城市
 */
public class BusCityModel implements Parcelable {
    private String name;
    private String pinyin;
    private String code;
    private String region;
    private String type;
    private String extra;

    public BusCityModel() {
    }

    /**
     * Reads in write order: name, pinyin, code, region, type, extra; a string written as null
     * comes back as null.
     */
    protected BusCityModel(Parcel in) {
        name = in.readString();
        pinyin = in.readString();
        code = in.readString();
        region = in.readString();
        type = in.readString();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(pinyin);
        dest.writeString(code);
        dest.writeString(region);
        dest.writeString(type);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the platform to rebuild instances from a Parcel and to size typed arrays.
     */
    public static final Creator<BusCityModel> CREATOR = new Creator<BusCityModel>() {
        @Override
        public BusCityModel createFromParcel(Parcel in) {
            return new BusCityModel(in);
        }

        @Override
        public BusCityModel[] newArray(int size) {
            return new BusCityModel[size];
        }
    };

    /** JSON 形式（保存用） */
    @Override
    public String toString() {
        // Builds a new Gson on each call; it writes the six instance fields and leaves out the
        // null ones and the static CREATOR.
        return new Gson().toJson(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 城市名（即 name） */
    public String getCityName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
