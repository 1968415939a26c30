// Stand-in for the Baidu Navi SDK's open-data dispatcher: keeps the latest status and event it was handed.
package com.baidu.navisdk.adapter.impl;

import com.baidu.navisdk.framework.interfaces.opendatasturct.OpenDataEvent;
import com.baidu.navisdk.framework.interfaces.opendatasturct.OpenDataStatus;

public class OpenDataDispatcher {
    private static final OpenDataDispatcher INSTANCE = new OpenDataDispatcher();
    private OpenDataStatus lastStatus;
    private OpenDataEvent lastEvent;

    public static OpenDataDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(OpenDataStatus status) {
        lastStatus = status;
    }

    public void dispatch(OpenDataEvent event) {
        lastEvent = event;
    }
}
