// Stand-in for the Baidu Navi SDK's screen helper: status bar height from the platform's dimension, dp to px by density.
package com.baidu.navisdk.util.common;

import android.content.Context;
import android.content.res.Resources;

import com.baidu.navisdk.util.jar.JarUtils;

public class ScreenUtil {
    private static final ScreenUtil INSTANCE = new ScreenUtil();

    public static ScreenUtil getInstance() {
        return INSTANCE;
    }

    public int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : JarUtils.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public int dip2px(int dp) {
        return (int) (dp * JarUtils.getResources().getDisplayMetrics().density + 0.5f);
    }
}
