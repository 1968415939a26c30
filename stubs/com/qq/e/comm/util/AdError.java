/*
 * Stand-in for the Tencent GDT ads SDK (com.qq.e; no ads are served here): the error handed to a listener's
 * onNoAD.
 */
package com.qq.e.comm.util;

public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "AdError " + errorCode + ": " + errorMsg;
    }
}
