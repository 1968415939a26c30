/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud; not served, native code): the SDK's one-time set-up.
 * It keeps the context and the parameter string it was given and always succeeds.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private final Context context;
    private final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context;
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility(context != null ? context.getApplicationContext() : null, params);
        }
        return utility;
    }
}
