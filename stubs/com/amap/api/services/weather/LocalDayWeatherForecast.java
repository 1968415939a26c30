// Stand-in for the AMap Search SDK (com.amap.api.services.weather.LocalDayWeatherForecast): one forecast day.
package com.amap.api.services.weather;

public class LocalDayWeatherForecast {

    /**
     * No field here is ever set, so every getter returns an empty string, unlike the SDK's
     * forecast day, which carries the server's values.
     */
    private String date = "";
    private String week = "";
    private String dayWeather = "";
    private String nightWeather = "";
    private String dayTemp = "";
    private String nightTemp = "";

    public String getDate() {
        return date;
    }

    public String getWeek() {
        return week;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public String getDayTemp() {
        return dayTemp;
    }

    public String getNightTemp() {
        return nightTemp;
    }
}
