// Stand-in for the AMap Navi SDK (com.amap.api.navi.AmapRouteActivity): the SDK's own route/navigation screen; here an
// empty screen that reports its exit to AmapNaviPage's callback.
package com.amap.api.navi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class AmapRouteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) AmapNaviPage.getInstance().exitRouteActivity();
    }
}
