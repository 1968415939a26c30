// Stand-in for the Tencent navigation SDK: the outcome of a route search (routes, or an error code and message).
package com.tencent.map.navi.data;

import java.util.ArrayList;

public class CalcRouteResult {
    private final int errorCode;
    private final String errorMsg;
    private final ArrayList<RouteData> routes;

    public CalcRouteResult(int errorCode, String errorMsg, ArrayList<RouteData> routes) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.routes = routes == null ? new ArrayList<>() : routes;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ArrayList<RouteData> getRoutes() {
        return routes;
    }
}
