// Stand-in for the AMap Search SDK (com.amap.api.services.core.AMapException): the search SDK's checked error and its
// result codes (1000 = success; an empty result list with 1000 is how the SDK says "nothing found").
package com.amap.api.services.core;

public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_UNKNOWN_ERROR = 1900;
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;

    public static final String AMAP_CLIENT_UNKNOWN_ERROR = "unknown error";
    public static final String AMAP_CLIENT_INVALID_PARAMETER = "invalid parameter";

    private final String errorMessage;
    private final int errorCode;

    public AMapException() {
        this(AMAP_CLIENT_UNKNOWN_ERROR, CODE_AMAP_CLIENT_UNKNOWN_ERROR);
    }

    public AMapException(String errorMessage) {
        this(errorMessage, AMAP_CLIENT_INVALID_PARAMETER.equals(errorMessage) ? CODE_AMAP_CLIENT_INVALID_PARAMETER : CODE_AMAP_CLIENT_UNKNOWN_ERROR);
    }

    public AMapException(String errorMessage, int errorCode) {
        super(errorMessage);
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
