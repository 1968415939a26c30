// Stand-in for the Baidu Navi SDK's navi manager: no native library can load on this JVM, so loading them does nothing
// and loading one by path answers false; init reports success to the listener on the main thread.
package com.baidu.navisdk.adapter.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;
import com.baidu.navisdk.util.jar.JarUtils;

public class BaiduNaviManager implements IBaiduNaviManager {
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private volatile boolean inited;

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public void loadBaiduNaviNativeLibrary() {
    }

    public boolean loadNativeLibrary(String path) {
        return false;
    }

    @Override
    public boolean isInited() {
        return inited;
    }

    @Override
    public void init(Context context, BNaviInitConfig config) {
        JarUtils.setContext(context);
        final INaviInitListener listener = config == null ? null : config.getNaviInitListener();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.initStart();
            }
            inited = true;
            if (listener != null) {
                listener.initSuccess();
            }
        });
    }
}
