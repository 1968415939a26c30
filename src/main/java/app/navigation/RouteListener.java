/*
 * Extends ResultCallback with one method that receives a single AppVersion.
 */
package app.navigation;

import app.track2.ResultCallback;
import app.model.AppVersion;

public interface RouteListener extends ResultCallback
{
    void onRouteLoaded(AppVersion route);
}
