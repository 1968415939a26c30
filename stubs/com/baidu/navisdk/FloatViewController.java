// Stand-in for the Baidu Navi SDK's floating window controller: a click on the floating view brings the app's task to the front.
package com.baidu.navisdk;

import android.content.Context;
import android.content.Intent;

import com.baidu.navisdk.util.jar.JarUtils;

public class FloatViewController {
    private static final FloatViewController INSTANCE = new FloatViewController();

    public static FloatViewController getInstance() {
        return INSTANCE;
    }

    public void onFloatViewClicked() {
        Context context = JarUtils.getContext();
        if (context == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }
}
