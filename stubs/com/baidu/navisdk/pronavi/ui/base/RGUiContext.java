// Stand-in for the Baidu Navi SDK's guidance UI context: the Android context the guidance components work in.
package com.baidu.navisdk.pronavi.ui.base;

import android.content.Context;

public class RGUiContext {
    private final Context context;

    public RGUiContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
