// Stand-in for the AMap Navi SDK (com.amap.api.navi.model.AMapCalcRouteResult): outcome of a route calculation
// (error code 0 = success).
package com.amap.api.navi.model;

public class AMapCalcRouteResult {

    public static final int SUCCESS = 0;
    /** Start or end point missing or not a coordinate. */
    public static final int ERROR_POINT = 3;

    private final int errorCode;
    private final String errorDescription;
    private final String errorDetail;
    private final int[] routeid;
    private final int calcRouteType;

    public AMapCalcRouteResult(int errorCode, String errorDescription, String errorDetail, int[] routeid, int calcRouteType) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.errorDetail = errorDetail;
        this.routeid = routeid;
        this.calcRouteType = calcRouteType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public int[] getRouteid() {
        return routeid;
    }

    public int getCalcRouteType() {
        return calcRouteType;
    }
}
