// Stand-in for the Baidu Navi SDK's engine init manager: keeps the context and reports success on the main thread.
package com.baidu.navisdk.module.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.framework.interfaces.InitCallback;
import com.baidu.navisdk.util.jar.JarUtils;

public class NaviInitManager {
    private static final NaviInitManager INSTANCE = new NaviInitManager();

    public static NaviInitManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, InitConfig config) {
        JarUtils.setContext(context);
        final InitCallback callback = config == null ? null : config.getInitCallback();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onInitSuccess);
        }
    }
}
