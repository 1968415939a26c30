/*
 * Computes the map display rectangle for AR navigation. For type 2 (landscape) the map is a strip
 * along the right edge, and otherwise a strip along the bottom. Each strip is sized by
 * RouteGuideUtils.getArMapSize and cached separately for each orientation.
 */
package com.baidu.navisdk.pronavi.mapshow.strategy

import android.app.Activity
import android.graphics.Rect
import com.baidu.navisdk.ui.routeguide.utils.RouteGuideUtils

/**
 * AR导航图态策略
 */
class ArNaviMapShowStrategy(screenWidth: Int, screenHeight: Int) : MapShowStrategy(screenWidth, screenHeight) {

    /**
     * Int.MIN_VALUE marks a size not fetched yet, so each size is looked up once per instance and
     * reused afterwards.
     */
    private var cachedLeftInset = Int.MIN_VALUE
    private var cachedTopInset = Int.MIN_VALUE

    override fun getStrategyName(): String {
        return "RGARNaviMapShowStrategy"
    }

    override fun computeRect(type: Int, activity: Activity): Rect {
        val left: Int
        val right: Int
        val top: Int
        val bottom: Int
        // 2: 横屏
        if (type == 2) {
            if (cachedLeftInset == Int.MIN_VALUE) {
                cachedLeftInset = RouteGuideUtils.getArMapSize(false)
            }
            top = 0
            right = getScreenHeight()
            bottom = getScreenWidth()
            // With right 2340 and a cached size of 800, left is 1540.
            left = right - cachedLeftInset
        } else {
            if (cachedTopInset == Int.MIN_VALUE) {
                cachedTopInset = RouteGuideUtils.getArMapSize(true)
            }
            left = 0
            right = getScreenWidth()
            bottom = getScreenHeight()
            top = bottom - cachedTopInset
        }
        return Rect(left, top, right, bottom)
    }

    companion object
}
