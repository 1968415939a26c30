/*
 * Stand-in for the app's own integrity and licence helper (com.baidu.mapapi.z_2; not part of the Baidu
 * SDK), whose real body can't be had. Every check refuses: a(...) and the signature, licence and engine
 * checks d, e, f, g and i answer false. The device ids h and j come from the platform's device id
 * (Settings.Secure.ANDROID_ID).
 */
package com.baidu.mapapi;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class z_2 {

    private z_2() {
    }

    /** Checks a server's signed answer against the session token and times: refuses. */
    public static boolean a(String sign, String token, long now, long since) {
        return false;
    }

    /** Licence check used by isMapSdkReady / isMapEngineReady: refuses. */
    public static boolean d(Context context) {
        return false;
    }

    /** Licence check used by isMapSdkReady / isMapEngineReady: refuses. */
    public static boolean e(Context context) {
        return false;
    }

    /** Licence check used by isMapSdkReady / isMapEngineReady: refuses. */
    public static boolean f(Context context) {
        return false;
    }

    /** Integrity check used by isLegitimateApp and the premium gates: refuses. */
    public static boolean g(Context context) {
        return false;
    }

    /** Integrity check used by isLegitimateApp: refuses. */
    public static boolean i(Context context) {
        return false;
    }

    /** The device id: the platform's ANDROID_ID, or "" when there is none. */
    public static String h(Context context) {
        String id = androidId(context);
        return id == null ? "" : id;
    }

    /** Fallback device id (used when h is empty): a name-based UUID of the device id and the device's build names. */
    public static String j(Context context) {
        String id = androidId(context);
        String seed = (id == null ? "" : id) + Build.BOARD + Build.BRAND + Build.DEVICE + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static String androidId(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
