package com.baidu.haotian.sso.f;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the Baidu Haotian sign-in SDK's screen helper that SSOAuthThemeConfig calls:
 * the display's width and height in pixels, and pixels to density-independent pixels.
 */
public final class c_2 {

    private c_2() {
    }

    public static int i(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int h(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int b(Context context, int px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (px / metrics.density + 0.5f);
    }
}
