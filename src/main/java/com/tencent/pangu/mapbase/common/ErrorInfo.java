/*
 * Reports a route calculation error as a type code and, for destination errors, the index of the
 * failing POI. Equality is by value from API 19 and identity below.
 */
package com.tencent.pangu.mapbase.common;

import android.os.Build;

import java.util.Arrays;

public class ErrorInfo {
    // 错误的类型
    // 0: 未产生算路错误
    // 1: 起点错误
    // 2: USTE 涉及的终点错误
    public int errorType;
    // 出现错误的poi在array中的index
    // 只对终点错误有效
    public int errorPoiIndex;

    /**
     * Same as the field defaults: type 0, no error.
     */
    public ErrorInfo() {
        errorType = 0;
        errorPoiIndex = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (Build.VERSION.SDK_INT < 19) {
            return super.equals(o);
        }
        ErrorInfo errorInfo = (ErrorInfo) o;
        return errorType == errorInfo.errorType &&
                errorPoiIndex == errorInfo.errorPoiIndex;
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < 19) {
            return super.hashCode();
        }
        // For type 2 and index 1 this gives 31 × (31 + 2) + 1 = 1024.
        return Arrays.hashCode(new Object[]{errorType, errorPoiIndex});
    }

    public ErrorInfo(int errorType, int errorPoiIndex) {
        this.errorType = errorType;
        this.errorPoiIndex = errorPoiIndex;
    }
}
