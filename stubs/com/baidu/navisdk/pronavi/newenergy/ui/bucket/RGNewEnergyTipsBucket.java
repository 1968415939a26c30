// Stand-in for the Baidu Navi SDK's new-energy tips button: keeps the tip it was told to show.
package com.baidu.navisdk.pronavi.newenergy.ui.bucket;

import com.baidu.navisdk.pronavi.newenergy.logic.tips.NewEnergyTipsInfo;

public class RGNewEnergyTipsBucket {
    private NewEnergyTipsInfo tips;

    public void notifyTips(NewEnergyTipsInfo tips) {
        this.tips = tips;
    }

    public NewEnergyTipsInfo getTips() {
        return tips;
    }
}
