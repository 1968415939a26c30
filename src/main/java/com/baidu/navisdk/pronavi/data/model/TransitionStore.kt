/*
 * Holds one observable navigation transition for a page store, created on first access with no
 * initial value.
 */
package com.baidu.navisdk.pronavi.data.model

import com.baidu.navisdk.framework.lifecycle.ObservableValue
import com.baidu.navisdk.pageframe.store.data.StoreData

class TransitionStore : StoreData() {

    private val transitionSource by lazy { ObservableValue<NaviTransition>() }

    val transitionLive: ObservableValue<NaviTransition>
        get() = transitionSource

    enum class NaviTransition {
        ENTER,
        EXIT
    }
}
