// Stand-in for the Tencent navigation SDK: the answer to a route search; by default a CalcRouteResult is passed on to
// onRouteSearchSuccess / onRouteSearchFailure.
package com.tencent.map.navi;

import com.tencent.map.navi.data.CalcRouteResult;
import com.tencent.map.navi.data.RouteData;

import java.util.ArrayList;

public interface TencentRouteSearchCallback {
    void onRouteSearchSuccess(ArrayList<RouteData> routes);

    void onRouteSearchFailure(int errorCode, String message);

    default void onCalcRouteSuccess(CalcRouteResult result) {
        onRouteSearchSuccess(new ArrayList<>(result.getRoutes()));
    }

    default void onCalcRouteFailure(CalcRouteResult result) {
        onRouteSearchFailure(result.getErrorCode(), result.getErrorMsg());
    }
}
