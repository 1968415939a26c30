// Stand-in for the Baidu Navi SDK's navigator: the app context the SDK was started with, and its UI options (no
// immersive status bar here).
package com.baidu.navisdk.ui.routeguide;

import android.content.Context;

import com.baidu.navisdk.util.jar.JarUtils;

public class BNavigator {
    private static final BNavigator INSTANCE = new BNavigator();

    private final UiAction uiAction = new UiAction();

    public static BNavigator getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return JarUtils.getContext();
    }

    public UiAction getUiAction() {
        return uiAction;
    }

    public static class UiAction {
        private boolean immersiveStatusBar;

        public boolean isImmersiveStatusBar() {
            return immersiveStatusBar;
        }
    }
}
