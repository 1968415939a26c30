// Stand-in for the Baidu Navi SDK's resource helper: the SDK's resources live in the app's, so this answers the app's
// resources (the context given to the SDK's init, else the running Application).
package com.baidu.navisdk.util.jar;

import android.content.Context;
import android.content.res.Resources;

public class JarUtils {
    private static Context context;

    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return context;
    }

    public static Resources getResources() {
        Context ctx = getContext();
        return ctx != null ? ctx.getResources() : Resources.getSystem();
    }
}
