// Stand-in for the AMap Search SDK (com.amap.api.services.core.SuggestionCity): a city where a keyword has results.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class SuggestionCity implements Parcelable {

    private String cityName;
    private String cityCode;
    private String adCode;
    private int suggestionNum;

    public SuggestionCity() {
    }

    public SuggestionCity(String cityName, String cityCode, String adCode, int suggestionNum) {
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adCode = adCode;
        this.suggestionNum = suggestionNum;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public int getSuggestionNum() {
        return suggestionNum;
    }

    public void setSuggestionNum(int suggestionNum) {
        this.suggestionNum = suggestionNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityName);
        dest.writeString(cityCode);
        dest.writeString(adCode);
        dest.writeInt(suggestionNum);
    }

    public static final Creator<SuggestionCity> CREATOR = new Creator<SuggestionCity>() {
        @Override
        public SuggestionCity createFromParcel(Parcel in) {
            return new SuggestionCity(in.readString(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public SuggestionCity[] newArray(int size) {
            return new SuggestionCity[size];
        }
    };
}
