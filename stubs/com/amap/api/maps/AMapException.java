// Stand-in for the AMap 3D map SDK (com.amap.api.maps.AMapException): the SDK's checked error.
package com.amap.api.maps;

public class AMapException extends Exception {

    public static final String ERROR_UNKNOWN = "unknown error";
    public static final String ERROR_ILLEGAL_VALUE = "illegal value";

    private final String errorMessage;

    public AMapException() {
        this(ERROR_UNKNOWN);
    }

    public AMapException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
