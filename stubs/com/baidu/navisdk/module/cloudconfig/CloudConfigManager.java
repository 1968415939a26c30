// Stand-in for the Baidu Navi SDK's cloud config: no vendor server is reachable, so no key is ever set and every
// lookup answers the caller's default.
package com.baidu.navisdk.module.cloudconfig;

public class CloudConfigManager {
    private static final CloudConfigManager INSTANCE = new CloudConfigManager();

    public static CloudConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return defaultValue;
    }
}
