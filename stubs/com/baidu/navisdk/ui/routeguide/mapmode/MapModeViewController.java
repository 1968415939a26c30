// Stand-in for the Baidu Navi SDK's guidance page controller: there is no guidance screen to host pages, it keeps the last page asked for.
package com.baidu.navisdk.ui.routeguide.mapmode;

import android.app.Fragment;

public class MapModeViewController {
    private static final MapModeViewController INSTANCE = new MapModeViewController();
    private Fragment page;

    public static MapModeViewController getInstance() {
        return INSTANCE;
    }

    public void showPage(Fragment page) {
        this.page = page;
    }
}
