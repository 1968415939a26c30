// Stand-in for the Baidu Navi SDK's framework callback: the host's request handler the engine asks for bundles, flags and objects.
package com.baidu.navisdk.framework;

import android.os.Bundle;

public class FrameworkCallback {

    public interface Handler {
        Bundle requestBundle(int what, int arg1, Object obj, Object... args);

        boolean requestBoolean(int what, int arg1, Object obj, Object... args);

        Object requestObject(int what, int arg1, Object obj, Object... args);
    }
}
