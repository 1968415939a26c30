// Stand-in for the Baidu Map SDK ride navigation part.
package com.baidu.mapapi.bikenavi.model;

public class IBRouteIconInfo {
    private int iconId;

    public int getIconId() {
        return iconId;
    }
}
