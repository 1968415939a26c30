/*
 * Extends ResultCallback with one method that receives a RouteResult.
 */
package app.navigation;

import app.track2.ResultCallback;

import app.model.RouteResult;

public interface RouteResultListener extends ResultCallback
{
    void onRouteResult(RouteResult result);
}
