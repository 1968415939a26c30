/*
 * Holds one observable string for a page store, created on first access with no initial value.
 */
package com.baidu.navisdk.pronavi.data.model

import com.baidu.navisdk.framework.lifecycle.ObservableValue
import com.baidu.navisdk.pageframe.store.data.StoreData

class TextStore : StoreData() {

    private val textSource by lazy { ObservableValue<String>() }

    val textLive: ObservableValue<String>
        get() = textSource

}
