/*
 * Extends ResultCallback with one method that receives a list of AppVersion.
 */
package app.navigation;

import java.util.List;

import app.track2.ResultCallback;
import app.model.AppVersion;

public interface RouteListListener extends ResultCallback
{
    void onRouteListLoaded(List<AppVersion> routes);
}
