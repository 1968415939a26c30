// Stand-in for the Baidu Navi SDK's new-energy (electric car) guidance UI context.
package com.baidu.navisdk.pronavi.newenergy;

import android.content.Context;

import com.baidu.navisdk.pronavi.ui.base.RGUiContext;

public class RGNewEnergyContext extends RGUiContext {

    public RGNewEnergyContext(Context context) {
        super(context);
    }
}
