// Stand-in for the Baidu Navi SDK's highway guidance model: no guidance runs here, so there is no highway info.
package com.baidu.navisdk.ui.routeguide.model;

public class RGHighwayModel {
    private static final RGHighwayModel INSTANCE = new RGHighwayModel();

    public static RGHighwayModel getInstance() {
        return INSTANCE;
    }

    public boolean hasHighwayInfo() {
        return false;
    }
}
