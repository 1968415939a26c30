/*
 * Stand-in for the QQ OpenSDK (com.tencent.connect; QQ is not installed here): reads the signed-in QQ user's
 * profile. QQ's servers can't be reached here, so the listener's onError gets the answer.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(Tencent.ERROR_NOT_INSTALLED, "QQ is not installed", null));
        }
    }
}
