// Stand-in for the Baidu Navi SDK's guidance helpers: no guidance screen runs here, so no top guide panel is visible,
// and the AR map strip is a third of the screen's long side (portrait) or short side (landscape).
package com.baidu.navisdk.ui.routeguide.utils;

import com.baidu.navisdk.pronavi.util.ProNaviScreenInfo;

public class RouteGuideUtils {

    public static int getArMapSize(boolean portrait) {
        ProNaviScreenInfo info = ProNaviScreenInfo.INSTANCE;
        return (portrait ? info.getScreenLongSide() : info.getScreenShortSide()) / 3;
    }

    public static boolean isTopGuideVisible() {
        return false;
    }
}
