// Stand-in for the AMap Search SDK (com.amap.api.services.weather.LocalWeatherForecast): the days forecast for a city.
package com.amap.api.services.weather;

import java.util.ArrayList;
import java.util.List;

public class LocalWeatherForecast {

    private final String city;
    private final List<LocalDayWeatherForecast> days = new ArrayList<>();

    LocalWeatherForecast(String city) {
        this.city = city == null ? "" : city;
    }

    public String getCity() {
        return city;
    }

    /**
     * These three getters always return an empty string in this stub, unlike the SDK, which
     * returns the server's values.
     */
    public String getProvince() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getReportTime() {
        return "";
    }

    public List<LocalDayWeatherForecast> getWeatherForecast() {
        return days;
    }
}
