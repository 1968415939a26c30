// Stand-in for the Baidu LBS auth part of the Baidu Map SDK: records the key it is given, checks nothing.
package com.baidu.lbsapi.auth;

import android.content.Context;

public class LBSAuthManager {
    private static LBSAuthManager instance;
    private String key;

    private LBSAuthManager() {
    }

    public static synchronized LBSAuthManager getInstance(Context context) {
        if (instance == null) instance = new LBSAuthManager();
        return instance;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
