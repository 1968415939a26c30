// Stand-in for the AMap Navi SDK (com.amap.api.navi.AmapNaviPage): opens the SDK's own route/navigation screen
// (AmapRouteActivity) for the given params; the screen tells the callback when it is left.
package com.amap.api.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AmapNaviPage {

    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    private AmapNaviParams params;
    private INaviInfoCallback callback;

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        this.params = params;
        this.callback = callback;
        Intent intent = new Intent(context, AmapRouteActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void exitRouteActivity() {
        INaviInfoCallback c = callback;
        callback = null;
        params = null;
        if (c != null) c.onExitPage(0);
    }

    AmapNaviParams getParams() {
        return params;
    }
}
