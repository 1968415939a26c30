// Stand-in for the Baidu Navi SDK's common settings: the map switch setting, kept in memory (0 = not shown).
package com.baidu.navisdk.comapi.setting;

public class BNCommSettingManager {
    private static final BNCommSettingManager INSTANCE = new BNCommSettingManager();
    private int showMapSwitch;

    public static BNCommSettingManager getInstance() {
        return INSTANCE;
    }

    public Integer isShowMapSwitch() {
        return showMapSwitch;
    }
}
