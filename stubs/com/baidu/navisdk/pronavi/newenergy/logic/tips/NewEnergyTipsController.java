// Stand-in for the Baidu Navi SDK's new-energy tips logic: there is no charging data here, so an update hands the tips
// button no new tip; it counts the updates it was asked for.
package com.baidu.navisdk.pronavi.newenergy.logic.tips;

import com.baidu.navisdk.pronavi.newenergy.RGNewEnergyContext;
import com.baidu.navisdk.pronavi.ui.bucket.component.RGBucketGroupComponent;

public class NewEnergyTipsController {
    private final RGNewEnergyContext context;
    private final RGBucketGroupComponent group;
    private int updates;

    public NewEnergyTipsController(RGNewEnergyContext context, RGBucketGroupComponent group) {
        this.context = context;
        this.group = group;
    }

    public void updateTips() {
        updateTips(false);
    }

    public void updateTips(boolean force) {
        updates++;
    }
}
