// Stand-in for the Tencent navigation SDK: the car guidance panel (a plain container).
package com.tencent.map.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class CarNaviPanel extends FrameLayout {
    public CarNaviPanel(Context context) {
        super(context);
    }
}
