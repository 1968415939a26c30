/*
 * Bundles five lazily created observable values for a page store: three integers that start at 0
 * and two booleans that start at false. Each getter returns the backing value itself, so the same
 * object serves readers and writers.
 */
package com.baidu.navisdk.pronavi.data.model

import com.baidu.navisdk.framework.lifecycle.ObservableValue
import com.baidu.navisdk.pageframe.store.data.StoreData

class NaviDataStore : StoreData() {

    /**
     * Each source is built on the first read of its getter, so a value that is never read is never
     * created.
     */
    private val stateSource by lazy { ObservableValue(0) }
    private val visibleSource by lazy { ObservableValue(false) }
    private val countSource by lazy { ObservableValue(0) }
    private val enabledSource by lazy { ObservableValue(false) }
    private val indexSource by lazy { ObservableValue(0) }

    val stateLive: ObservableValue<Int>
        get() = indexSource
    val countLive: ObservableValue<Int>
        get() = countSource
    val indexLive: ObservableValue<Int>
        get() = stateSource

    val visibleLive: ObservableValue<Boolean>
        get() = visibleSource
    val enabledLive: ObservableValue<Boolean>
        get() = enabledSource

    companion object
}
