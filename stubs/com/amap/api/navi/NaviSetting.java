// Stand-in for the AMap Navi SDK (com.amap.api.navi.NaviSetting): records the privacy answers.
package com.amap.api.navi;

import android.content.Context;

public class NaviSetting {

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public static boolean isPrivacyAgreed() {
        return privacyShown && privacyAgreed;
    }
}
