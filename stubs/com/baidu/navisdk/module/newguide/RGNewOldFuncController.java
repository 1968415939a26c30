// Stand-in for the Baidu Navi SDK's guidance panel switch: the top guide panel's height (a fixed 120dp here).
package com.baidu.navisdk.module.newguide;

import com.baidu.navisdk.util.common.ScreenUtil;

public class RGNewOldFuncController {
    private static final RGNewOldFuncController INSTANCE = new RGNewOldFuncController();

    public static RGNewOldFuncController getInstance() {
        return INSTANCE;
    }

    public int getTopGuideHeight() {
        return ScreenUtil.getInstance().dip2px(120);
    }
}
