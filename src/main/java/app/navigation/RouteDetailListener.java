/*
 * Extends ResultCallback with one method that receives a WeatherInfo object.
 */
package app.navigation;

import app.track2.ResultCallback;
import app.model.WeatherInfo;

public interface RouteDetailListener extends ResultCallback
{
    void onRouteDetailLoaded(WeatherInfo detail);
}
