// Stand-in for the Baidu Navi SDK's guidance listener: every event is a no-op until the host overrides it.
package com.baidu.navisdk.adapter;

import com.baidu.navisdk.adapter.struct.BNaviLocation;

public abstract class IBNaviListener {

    public enum Action {
        SHOW,
        HIDE
    }

    public void onLocationChange(BNaviLocation location) {
    }
}
