/*
 * Holds an integer error code and a message, defaulting to 0 and "ok", plus an optional ErrorInfo.
 * Equality and hashing cover only the code and message, so subErrorInfo never affects them.
 */
package com.tencent.pangu.mapbase.common;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

public class ReturnMessage {
    public int errorCode = 0;
    public String message = "ok";
    public ErrorInfo subErrorInfo;

    public ReturnMessage() {
    }

    public ReturnMessage(int errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.message = errorDesc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Below KitKat this is identity, already ruled out above, so distinct instances never
        // compare equal there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return super.equals(o);
        }

        ReturnMessage that = (ReturnMessage) o;
        return errorCode == that.errorCode
                && Objects.equals(message, that.message);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return super.hashCode();
        }

        return Arrays.hashCode(new Object[]{errorCode, message});
    }
}
