/*
 * Holds an observable text and an observable count for a page store, both created on first access
 * with no initial value.
 */
package com.baidu.navisdk.pronavi.data.model

import com.baidu.navisdk.framework.lifecycle.ObservableValue
import com.baidu.navisdk.pageframe.store.data.StoreData

class NaviStatusStore : StoreData() {

    private val textSource by lazy { ObservableValue<String>() }
    private val countSource by lazy { ObservableValue<Int>() }


    val textLive: ObservableValue<String>
        get() = textSource

    val countLive: ObservableValue<Int>
        get() = countSource

    companion object
}
