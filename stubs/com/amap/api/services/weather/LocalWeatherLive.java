// Stand-in for the AMap Search SDK (com.amap.api.services.weather.LocalWeatherLive): the weather now in a city.
package com.amap.api.services.weather;

public class LocalWeatherLive {

    private String city = "";
    /**
     * Only the city is ever set in this stub, so every reading is an empty string, unlike the
     * SDK's live weather, which the server fills.
     */
    private String province = "";
    private String adCode = "";
    private String weather = "";
    private String temperature = "";
    private String windDirection = "";
    private String windPower = "";
    private String humidity = "";
    private String reportTime = "";

    public LocalWeatherLive() {
    }

    LocalWeatherLive(String city) {
        this.city = city == null ? "" : city;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getWindPower() {
        return windPower;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getReportTime() {
        return reportTime;
    }
}
