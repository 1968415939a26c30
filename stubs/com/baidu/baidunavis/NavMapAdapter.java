// Stand-in for the Baidu Navi SDK's map adapter: the device id (cuid) comes from the platform's ANDROID_ID.
package com.baidu.baidunavis;

import android.content.Context;
import android.provider.Settings;

import com.baidu.navisdk.util.jar.JarUtils;

public class NavMapAdapter {
    private static final NavMapAdapter INSTANCE = new NavMapAdapter();

    public static NavMapAdapter getInstance() {
        return INSTANCE;
    }

    public String getCuid() {
        Context context = JarUtils.getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
