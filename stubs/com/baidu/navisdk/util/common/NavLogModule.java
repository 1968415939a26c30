// Stand-in for the Baidu Navi SDK's per-module logger: writes to android.util.Log under the module's tag when that tag
// is loggable.
package com.baidu.navisdk.util.common;

import android.util.Log;

public class NavLogModule {
    public static final NavLogModule ROUTE_RESULT = new NavLogModule("RouteResult");

    private final String tag;

    private NavLogModule(String tag) {
        this.tag = tag;
    }

    public boolean isLoggable() {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public void e(String subTag, String msg) {
        Log.e(tag, subTag + ": " + msg);
    }

    public void printException(String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
