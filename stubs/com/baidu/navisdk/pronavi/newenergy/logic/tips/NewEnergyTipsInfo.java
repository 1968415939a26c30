// Stand-in for the Baidu Navi SDK's new-energy tip (e.g. a charging hint): its text.
package com.baidu.navisdk.pronavi.newenergy.logic.tips;

public class NewEnergyTipsInfo {
    private final String text;

    public NewEnergyTipsInfo(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
