package com.baidu.haotian.sso;

import android.content.Context;

import com.baidu.haotian.sso.model.SSOAuthThemeConfig;

/**
 * Stand-in for the Baidu Haotian one-tap (carrier) sign-in SDK. Sign-in services are not rebuilt here:
 * no carrier is known, and every sign-in attempt finishes as failed, so the app's own login paths run.
 */
public final class HTSSOManager {

    /** What the SDK reports when a sign-in can't be done: no token. */
    static final String UNAVAILABLE = "{\"code\":-1,\"subCode\":-1,\"status\":-1,\"data\":\"\"}";

    public interface IHTSSOLoginListener {
        void onFinish(String result);
    }

    private static boolean initialized;
    private static SSOAuthThemeConfig themeConfig;

    private HTSSOManager() {
    }

    public static void init(Context context, String appKey, String appSecret) {
        initialized = true;
    }

    public static void unInit(Context context) {
        initialized = false;
        themeConfig = null;
    }

    public static String getCurrentOperatorName(Context context) {
        return "";
    }

    public static void setAuthThemeConfig(Context context, SSOAuthThemeConfig config) {
        themeConfig = config;
    }

    public static void preLogin(Context context, long timeoutMillis, IHTSSOLoginListener listener) {
        listener.onFinish(UNAVAILABLE);
    }

    public static void openLoginPage(Context context, long timeoutMillis, IHTSSOLoginListener listener) {
        listener.onFinish(UNAVAILABLE);
    }

    public static void closePage() {
    }
}
