// Stand-in for the AMap 3D map SDK (com.amap.api.maps.MapsInitializer): records the key, the privacy answers and the
// cache folder; nothing is sent anywhere.
package com.amap.api.maps;

import android.content.Context;
import android.os.RemoteException;

public final class MapsInitializer {

    /** Folder for the map cache, set by the app. */
    public static String sdcardDir = "";

    private static String apiKey;
    private static boolean privacyShown;
    private static boolean privacyContained;
    private static boolean privacyAgreed;
    private static boolean initialized;
    private static boolean networkEnabled = true;

    private MapsInitializer() {
    }

    /**
     * Only records whether a context was passed; the SDK's initialize sets up the map engine
     * itself.
     */
    public static void initialize(Context context) throws RemoteException {
        initialized = context != null;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public static boolean isPrivacyShown() {
        return privacyShown && privacyContained;
    }

    public static boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    public static void setNetWorkEnable(boolean enable) {
        networkEnabled = enable;
    }

    public static boolean getNetWorkEnable() {
        return networkEnabled;
    }

    /**
     * Always gives a fixed string, unlike the SDK, which returns its own version.
     */
    public static String getVersion() {
        return "stand-in";
    }
}
