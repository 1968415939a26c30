// Stand-in for the AMap Search SDK (com.amap.api.services.core.ServiceSettings): records the key, language and the
// privacy answers; nothing is sent anywhere.
package com.amap.api.services.core;

import android.content.Context;

/**
 * The privacy answers are only recorded, and no search class here reads them, while the real SDK
 * refuses searches until privacy has been shown and agreed.
 */
public class ServiceSettings {

    public static final String CHINESE = "zh-CN";
    public static final String ENGLISH = "en";
    public static final int HTTP = 1;
    public static final int HTTPS = 2;

    private static final ServiceSettings INSTANCE = new ServiceSettings();
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private String apiKey;
    private String language = CHINESE;
    private int protocol = HTTP;

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setApiKey(String key) {
        apiKey = key;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getProtocol() {
        return protocol;
    }
}
