/*
 * Stand-in for the QQ OpenSDK (com.tencent.tauth; QQ is not installed here): the app's handle on QQ sign-in.
 * It keeps the open id and token the app gives it; a sign-in reports "QQ is not installed" to the listener's
 * onError, and an activity result (no QQ page can have sent one) reports onCancel, so nobody gets signed in.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    /** Error code reported when QQ is missing on the phone. */
    public static final int ERROR_NOT_INSTALLED = -6;

    private static boolean permissionGranted;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null));
        }
        return ERROR_NOT_INSTALLED;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
        return true;
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }
}
