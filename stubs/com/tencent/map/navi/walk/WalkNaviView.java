// Stand-in for the Tencent navigation SDK: the walking navigation view.
package com.tencent.map.navi.walk;

import android.content.Context;

import com.tencent.map.navi.TencentWalkNaviListener;
import com.tencent.map.ui.NaviView;

public class WalkNaviView extends NaviView implements TencentWalkNaviListener {
    public WalkNaviView(Context context) {
        super(context);
    }
}
