// Stand-in for the Tencent navigation SDK's log helper: writes to android.util.Log.
package com.tencent.map.navi.support.logutil;

import android.util.Log;

public final class TLog {
    private TLog() {
    }

    public static void i(String tag, int level, String message) {
        Log.i(tag, message);
    }
}
