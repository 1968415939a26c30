// Stand-in for the Baidu Map SDK walk/ride navigation part: result of switching the walk navigation mode.
package com.baidu.platform.comapi.walknavi;

public interface WalkNaviModeSwitchListener {
    void onSuccess();

    void onFailed();
}
