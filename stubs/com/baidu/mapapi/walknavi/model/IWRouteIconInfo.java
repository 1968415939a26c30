// Stand-in for the Baidu Map SDK walk navigation part.
package com.baidu.mapapi.walknavi.model;

public class IWRouteIconInfo {
    private int iconId;

    public int getIconId() {
        return iconId;
    }
}
