/*
 * Builds one yellow-tip tab by merging an on-route and an off-route protobuf tip set, either of
 * which may be null. The companion parse reads the on-route data first and then the off-route
 * data, so the off-route tipsType wins when both are present, while the name keeps the first
 * non-empty decoded value and onRoute becomes the OR of both routePreviewOff flags. Groups from
 * both sets go through YellowTipGroup.FACTORY, and any group that is null or has no tips is
 * dropped. The merged list is then sorted by each group's index and renumbered.
 */
package com.baidu.navisdk.yellowtipdata.model.data

import com.baidu.entity.pb.yellow_tips_t
import com.baidu.navisdk.util.common.NavLogModule

class YellowTipTab {

    var routeMd5: String? = null
    var dataType = 0
    var name: String? = null
    var onRoute = false
    /**
     * Holds the groups from both sources after parse; once parse returns, their index fields run 0
     * to size minus 1.
     */
    val groups = ArrayList<YellowTipGroup>()

    companion object YellowTipTabParser {
        fun parse(
            routeMd5: String?,
            onRouteData: yellow_tips_t?,
            outRouteData: yellow_tips_t?
        ): YellowTipTab {
            YellowTipTab().let { tab ->
                tab.routeMd5 = routeMd5
                onRouteData?.let {
                    tab.dataType = it.tipsType
                    try {
                        // The name bytes are decoded as GBK; on failure the error is only logged
                        // and name stays null, so the off-route name can still fill it.
                        tab.name = it.name.toString("GBK")
                    } catch (e: Exception) {
                        val module = NavLogModule.ROUTE_RESULT
                        if (module.isLoggable()) {
                            module.printException("parse yellow tip on route tab data name error!", e)
                        }
                    }
                    tab.onRoute = it.routePreviewOff
                    val module = NavLogModule.ROUTE_RESULT
                    if (module.isLoggable()) {
                        module.e(
                            "YellowTipDataParse",
                            "parseYellowTabData --> routeMd5 = ${tab.routeMd5}, dataType = ${tab.dataType}, onRoute = true, name = ${tab.name}, routePreviewOff = ${it.routePreviewOff}"
                        )
                    }
                    val groupCount = it.groupTipsCount
                    for (i in 0 until groupCount) {
                        YellowTipGroup.FACTORY.create(
                            tab.routeMd5, true, i, tab.dataType, it.getGroupTips(i)
                        )?.let { group ->
                            if (group.tips.size > 0) {
                                tab.groups.add(group)
                            }
                        }
                    }
                }
                outRouteData?.let {
                    // This overwrites the on-route tipsType, and off-route groups below are
                    // created with the overwritten value.
                    tab.dataType = it.tipsType
                    try {
                        // The on-route name takes precedence
                        if (tab.name.isNullOrEmpty()) {
                            tab.name = it.name.toString("GBK")
                        }
                    } catch (e: Exception) {
                        val module = NavLogModule.ROUTE_RESULT
                        if (module.isLoggable()) {
                            module.printException("parse yellow tip out route tab data name error!", e)
                        }
                    }
                    tab.onRoute = tab.onRoute || outRouteData.routePreviewOff
                    val module = NavLogModule.ROUTE_RESULT
                    if (module.isLoggable()) {
                        module.e(
                                "YellowTipDataParse",
                                "parseYellowTabData --> routeMd5 = ${tab.routeMd5}, dataType = ${tab.dataType}, onRoute = false, name = ${tab.name}, routePreviewOff = ${it.routePreviewOff}"
                        )
                    }
                    val groupCount = it.groupTipsCount
                    for (i in 0 until groupCount) {
                        YellowTipGroup.FACTORY.create(
                                tab.routeMd5, false, i, tab.dataType, it.getGroupTips(i)
                        )?.let { group ->
                            if (group.tips.size > 0) {
                                tab.groups.add(group)
                            }
                        }
                    }
                }
                // sortWith is stable, so when two groups share an index the on-route one stays
                // ahead; for example, on-route groups 0, 1 and an off-route group 0 order as on-0,
                // off-0, on-1.
                tab.groups.sortWith(Comparator { o1, o2 -> o1.index - o2.index })
                // Renumbering after the sort turns that example into indices 0, 1, 2, so no two
                // groups share an index.
                tab.groups.forEachIndexed { index, group -> group.index = index }
                return tab
            }
        }
    }
}
