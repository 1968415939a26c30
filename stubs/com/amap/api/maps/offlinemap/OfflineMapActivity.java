// Stand-in for the AMap 3D map SDK (com.amap.api.maps.offlinemap.OfflineMapActivity): the SDK's own offline-map
// screen; here an empty screen, as no city packages can be had.
package com.amap.api.maps.offlinemap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class OfflineMapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
