// Stand-in for the Baidu Navi SDK's screen info: the long and short side of the display in pixels, from the app's resources.
package com.baidu.navisdk.pronavi.util;

import android.util.DisplayMetrics;

import com.baidu.navisdk.util.jar.JarUtils;

public class ProNaviScreenInfo {
    public static final ProNaviScreenInfo INSTANCE = new ProNaviScreenInfo();

    public int getScreenLongSide() {
        DisplayMetrics dm = JarUtils.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public int getScreenShortSide() {
        DisplayMetrics dm = JarUtils.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }
}
