/*
 * Keeps two lazily created observable integers for a page store: a visibility value that starts at
 * -1 and a count that starts at 0, each reached through a getter.
 */
package com.baidu.navisdk.pronavi.data.model

import com.baidu.navisdk.framework.lifecycle.ObservableValue
import com.baidu.navisdk.pageframe.store.data.StoreData

class IndexStore : StoreData() {

    private val visibleSource by lazy { ObservableValue(-1) }
    private val countSource by lazy { ObservableValue(0) }


    val visibleLive: ObservableValue<Int>
        get() = visibleSource

    val countLive: ObservableValue<Int>
        get() = countSource
}
