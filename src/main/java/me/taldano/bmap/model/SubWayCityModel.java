/*
 * Holds a city's name and pinyin, each readable under two getter names, and carries both through
 * Parcel with the name before the pinyin.
 */
package me.taldano.bmap.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 有地铁图的城市
 */
public class SubWayCityModel implements Parcelable {
    private String name;
    private String pinyin;

    public SubWayCityModel() {
    }

    /**
     * Must read name before pinyin, the order writeToParcel writes them.
     */
    protected SubWayCityModel(Parcel in) {
        name = in.readString();
        pinyin = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(pinyin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubWayCityModel> CREATOR = new Creator<SubWayCityModel>() {
        @Override
        public SubWayCityModel createFromParcel(Parcel in) {
            return new SubWayCityModel(in);
        }

        @Override
        public SubWayCityModel[] newArray(int size) {
            return new SubWayCityModel[size];
        }
    };

    public String getName() {
        return name;
    }

    /** 城市名（即 name） */
    public String getCityName() {
        return name;
    }

    /** 城市名（即 name） */
    public String b() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    /** 城市的键（即 pinyin），按城市查询（如限行）时用它 */
    public String a() {
        return pinyin;
    }
}
