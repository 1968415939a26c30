// Stand-in for the Baidu Navi SDK's display cutout helper: the screen has no cutout.
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

public class DisplayCutoutManager {
    private static final DisplayCutoutManager INSTANCE = new DisplayCutoutManager();

    public static DisplayCutoutManager getInstance() {
        return INSTANCE;
    }

    public boolean hasDisplayCutout() {
        return false;
    }
}
