/*
 * Gives each function object its own ViewModelStore, created on first request and cleared when the
 * function is destroyed, after the base destroy has run.
 */
package com.baidu.navisdk.framework.service;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public abstract class Func extends BaseFunc implements ViewModelStoreOwner {
    public ViewModelStore viewModelStore;

    @Override
    public void destroy() {
        super.destroy();
        if (viewModelStore != null) {
            // The store is cleared but still referenced, so a later getViewModelStore returns the
            // same store, now empty.
            viewModelStore.clear();
        }
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        if (viewModelStore == null) {
            viewModelStore = new ViewModelStore();
        }
        return viewModelStore;
    }
}
