// Stand-in for the Baidu Navi SDK's init configuration (only the init listener is used).
package com.baidu.navisdk.adapter.struct;

import com.baidu.navisdk.adapter.IBaiduNaviManager;

public class BNaviInitConfig {
    private IBaiduNaviManager.INaviInitListener naviInitListener;

    public IBaiduNaviManager.INaviInitListener getNaviInitListener() {
        return naviInitListener;
    }

    public static class Builder {
        private final BNaviInitConfig config = new BNaviInitConfig();

        public Builder naviInitListener(IBaiduNaviManager.INaviInitListener listener) {
            config.naviInitListener = listener;
            return this;
        }

        public BNaviInitConfig build() {
            return config;
        }
    }
}
