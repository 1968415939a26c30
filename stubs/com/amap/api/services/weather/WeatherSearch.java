// Stand-in for the AMap Search SDK (com.amap.api.services.weather.WeatherSearch): there is no weather data here, so a
// live query answers a LocalWeatherLive that names the asked city with every reading empty, and a forecast query an
// empty forecast, both with code 1000, posted to the main thread.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

public class WeatherSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeatherSearchQuery query;
    private OnWeatherSearchListener listener;

    public WeatherSearch(Context context) throws AMapException {
        if (context == null) throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public WeatherSearchQuery getQuery() {
        return query;
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void searchWeatherAsyn() {
        final WeatherSearchQuery q = query;
        handler.post(() -> {
            if (listener == null) return;
            if (q == null) {
                listener.onWeatherLiveSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
            } else if (q.getType() == WeatherSearchQuery.WEATHER_TYPE_FORECAST) {
                listener.onWeatherForecastSearched(new LocalWeatherForecastResult(q, new LocalWeatherForecast(q.getCity())), AMapException.CODE_AMAP_SUCCESS);
            } else {
                listener.onWeatherLiveSearched(new LocalWeatherLiveResult(q, new LocalWeatherLive(q.getCity())), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }
}
