/*
 * Holds route-related observable state for a page store: a route list, a point list, a mode, an
 * index and a distance. Writers use the set methods, which forward to the lazily created backing
 * value. Readers observe the live getters, which return that same value.
 */
package com.baidu.navisdk.pronavi.data.model

import com.baidu.navisdk.comapi.setting.BNCommSettingManager
import com.baidu.navisdk.framework.lifecycle.ObservableValue
import com.baidu.navisdk.model.datastruct.RouteData
import com.baidu.navisdk.module.pronavi.model.ProNaviItem
import com.baidu.navisdk.pageframe.store.data.StoreData

class RouteStatsStore : StoreData() {

    private val routesSource by lazy { ObservableValue<List<RouteData>>() }
    private val poisSource by lazy { ObservableValue<List<ProNaviItem>>() }
    private val modeSource by lazy { ObservableValue(0) }
    // Starts from the stored map switch setting
    private val indexSource by lazy { ObservableValue(BNCommSettingManager.getInstance().isShowMapSwitch) }
    /**
     * The distance stays at 0.0 until setDistance publishes a value.
     */
    private val distanceSource by lazy { ObservableValue(0.0) }

    /**
     * A null list is passed to the observable unchanged rather than being replaced by an empty
     * list.
     */
    fun setRoutes(list: List<RouteData>?) = routesSource.setValue(list)

    fun setPois(list: List<ProNaviItem>?) = poisSource.setValue(list)

    fun setMode(i: Int) = modeSource.setValue(i)

    fun setIndex(i: Int) = indexSource.setValue(i)

    fun setDistance(distance: Double) = distanceSource.setValue(distance)

    val distanceLive: ObservableValue<Double>
        get() = distanceSource

    val indexLive: ObservableValue<Int?>
        get() = indexSource

    val modeLive: ObservableValue<Int>
        get() = modeSource

    val routesLive: ObservableValue<List<RouteData>>
        get() = routesSource

    val poisLive: ObservableValue<List<ProNaviItem>>
        get() = poisSource
}
