/*
 * Extends ResultCallback with one method that receives an AMap LocalWeatherLive result.
 */
package app.navigation;

import com.amap.api.services.weather.LocalWeatherLive;

import app.track2.ResultCallback;

public interface WeatherListener extends ResultCallback
{
    void onWeatherLoaded(LocalWeatherLive result);
}
