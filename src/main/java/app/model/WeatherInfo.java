/*
 * Holds two groups of text read from JSON under lower-case keys. One is a weather group with city,
 * week, date, summary and a list of time strings. The other holds cityName, area, number and
 * numberRule. Nothing links the two groups, so a record may fill either or both, and absent keys
 * leave null.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeatherInfo extends BaseModel {
    @SerializedName("city")
    public String city;
    @SerializedName("week")
    public String week;
    @SerializedName("date")
    public String date;
    @SerializedName("summary")
    public String summary;
    /**
     * Read from the JSON key time even though it holds a list; it is null when the key is missing,
     * so check it before iterating.
     */
    @SerializedName("time")
    public List<String> timeSlots;

    /**
     * cityname is a separate key from city, so the two fields can hold different values in one
     * record.
     */
    @SerializedName("cityname")
    public String cityName;
    @SerializedName("area")
    public String area;
    @SerializedName("number")
    public String number;
    @SerializedName("numberrule")
    public String numberRule;

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDate() {
        return date;
    }

    public String getNumber() {
        return number;
    }

    public String getNumberRule() {
        return numberRule;
    }

    public String getSummary() {
        return summary;
    }

    public List<String> getTimeSlots() {
        return timeSlots;
    }

    public String getWeek() {
        return week;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setNumberRule(String numberRule) {
        this.numberRule = numberRule;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTimeSlots(List<String> timeSlots) {
        this.timeSlots = timeSlots;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
