// Stand-in for the AMap Search SDK (com.amap.api.services.weather.LocalWeatherLiveResult): a live-weather answer.
package com.amap.api.services.weather;

public class LocalWeatherLiveResult {

    private final WeatherSearchQuery query;
    private final LocalWeatherLive live;

    LocalWeatherLiveResult(WeatherSearchQuery query, LocalWeatherLive live) {
        this.query = query;
        this.live = live;
    }

    public WeatherSearchQuery getWeatherLiveQuery() {
        return query;
    }

    public LocalWeatherLive getLiveResult() {
        return live;
    }
}
