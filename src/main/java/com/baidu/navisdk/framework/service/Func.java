package com.baidu.navisdk.framework.service;

import f.j0_2;

import v1.f0_2;
import v1.g0_2;

public abstract class Func extends BaseFunc implements g0_2 {
    public f0_2 viewModelStore;

    /**
     * The store is only released if getViewModelStore ever created it.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (viewModelStore != null) {
            viewModelStore.a();
        }
    }

    @j0_2
    @Override
    public f0_2 getViewModelStore() {
        // Created lazily on first request and reused after that.
        if (viewModelStore == null) {
            viewModelStore = new f0_2();
        }
        return viewModelStore;
    }
}
