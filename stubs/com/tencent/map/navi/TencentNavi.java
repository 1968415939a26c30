// Stand-in for the Tencent navigation SDK: SDK start-up; the key, device id and privacy consent are recorded.
package com.tencent.map.navi;

import android.content.Context;

/**
 * Stores the privacy flag, context and config in static fields only. Nothing here reads the
 * privacy flag, and the key is never checked.
 */
public final class TencentNavi {
    private static volatile boolean userAgreePrivacy;
    private static volatile Config config;
    private static volatile Context context;

    private TencentNavi() {
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public static boolean isUserAgreePrivacy() {
        return userAgreePrivacy;
    }

    public static void init(Context appContext, Config navConfig) {
        context = appContext;
        config = navConfig;
    }

    public static Config getConfig() {
        return config;
    }

    public static class Config {
        private String deviceId;
        private String navKey;

        public Config setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public Config setNavKey(String navKey) {
            this.navKey = navKey;
            return this;
        }

        public String getNavKey() {
            return navKey;
        }
    }
}
