// Stand-in for the Baidu Navi SDK's guidance view controller: no guidance screen runs here, so no panel is showing
// and the map has no left offset.
package com.baidu.navisdk.ui.routeguide.control;

public class RGViewController {
    private static final RGViewController INSTANCE = new RGViewController();

    public static RGViewController getInstance() {
        return INSTANCE;
    }

    public int getMapLeftOffset() {
        return 0;
    }

    public boolean isFullGuideMode() {
        return false;
    }

    public boolean isGuidePanelShowing() {
        return false;
    }

    public boolean isTopGuideMini() {
        return false;
    }
}
