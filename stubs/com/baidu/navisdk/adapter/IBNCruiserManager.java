// Stand-in for the Baidu Navi SDK's cruise (no-route guidance) manager interface.
package com.baidu.navisdk.adapter;

public interface IBNCruiserManager {
    boolean isCruiserStarted();

    void stopCruise();
}
