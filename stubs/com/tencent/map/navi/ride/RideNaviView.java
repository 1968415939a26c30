// Stand-in for the Tencent navigation SDK: the cycling navigation view.
package com.tencent.map.navi.ride;

import android.content.Context;

import com.tencent.map.navi.TencentRideNaviListener;
import com.tencent.map.ui.NaviView;

public class RideNaviView extends NaviView implements TencentRideNaviListener {
    public RideNaviView(Context context) {
        super(context);
    }
}
