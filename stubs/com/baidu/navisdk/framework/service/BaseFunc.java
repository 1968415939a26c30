// Stand-in for the Baidu Navi SDK's base of its function services: only the destroy hook.
package com.baidu.navisdk.framework.service;

public abstract class BaseFunc {
    private boolean destroyed;

    public void destroy() {
        destroyed = true;
    }
}
