// Stand-in for the Baidu Navi SDK's engine init callback.
package com.baidu.navisdk.framework.interfaces;

public interface InitCallback {
    void onInitSuccess();

    void onInitFail(int errCode);
}
