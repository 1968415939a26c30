/*
 * Stand-in for the Tencent Cloud TTS SDK (com.tencent.qcloudtts; not served, online service): a synthesis error
 * with its code and message.
 */
package com.tencent.qcloudtts.exception;

public class TtsException extends Exception {
    private final String errCode;
    private final String errMsg;

    public TtsException(String errCode, String errMsg) {
        super(errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
