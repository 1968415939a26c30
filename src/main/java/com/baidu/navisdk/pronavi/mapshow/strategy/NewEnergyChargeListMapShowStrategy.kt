/*
 * Computes the map display rectangle while the charge station list is shown. In landscape, the
 * left edge comes from the map left offset, widened by the status bar on cutout screens. In
 * portrait, the bottom leaves room for the list, and the top sits below whichever top guide is
 * visible. All inputs are read from singletons on each call, so the result follows the UI state at
 * that moment.
 */
package com.baidu.navisdk.pronavi.mapshow.strategy

import android.app.Activity
import android.graphics.Rect
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.module.newguide.RGNewOldFuncController
import com.baidu.navisdk.pronavi.newenergy.ui.charge.RGChargeStationListComponent
import com.baidu.navisdk.ui.routeguide.BNavigator
import com.baidu.navisdk.ui.routeguide.control.RGViewController
import com.baidu.navisdk.ui.routeguide.mapmode.subview.DisplayCutoutManager
import com.baidu.navisdk.ui.routeguide.model.RGHighwayModel
import com.baidu.navisdk.ui.routeguide.utils.RouteGuideUtils
import com.baidu.navisdk.util.common.ScreenUtil
import com.baidu.navisdk.util.jar.JarUtils

/**
 * 设置地图展示区域（充电站列表展示时）
 */
class NewEnergyChargeListMapShowStrategy(screenWidth: Int, screenHeight: Int) : MapShowStrategy(screenWidth, screenHeight) {

    override fun computeRect(type: Int, activity: Activity): Rect {
        val rect: Rect
        // 2: 横屏
        if (type == 2) {
            var left = RGViewController.getInstance().getMapLeftOffset()
            val statusBarHeight = ScreenUtil.getInstance().getStatusBarHeight(BNavigator.getInstance().getContext())
            // On a cutout screen the left edge also moves by the status bar height, e.g. offset
            // 100 plus bar 80 gives left 180.
            if (DisplayCutoutManager.getInstance().hasDisplayCutout()) {
                left += statusBarHeight
            }
            var top = 0
            if (BNavigator.getInstance().uiAction.isImmersiveStatusBar()) {
                top += statusBarHeight
            }
            // This 30 is raw pixels, not dp, unlike the portrait margin.
            top += 30
            // Screen height and width are swapped here as right and bottom.
            rect = Rect(left, top, getScreenHeight(), getScreenWidth())
        } else {
            // 底部留出充电站列表的高度
            val bottom = getScreenHeight() - RGChargeStationListComponent.getListHeight()
            val right = getScreenWidth()
            // The margin below the top guide is 60 dp, reduced to 40 dp only when no top guide is
            // shown.
            var marginDp = 60
            val topGuideHeight: Int
            // Full guide mode and a showing guide panel both use the regular top-guide height. The
            // checks run in this order and the first match wins.
            if (RGViewController.getInstance().isFullGuideMode()) {
                topGuideHeight = RGNewOldFuncController.getInstance().getTopGuideHeight()
            } else if (RGViewController.getInstance().isGuidePanelShowing()) {
                topGuideHeight = RGNewOldFuncController.getInstance().getTopGuideHeight()
            } else if (RouteGuideUtils.isTopGuideVisible()) {
                // The mini height is used only when highway info exists and the top guide is mini.
                topGuideHeight = if (RGHighwayModel.getInstance().hasHighwayInfo() && RGViewController.getInstance().isTopGuideMini()) {
                    JarUtils.getResources().getDimensionPixelOffset(R.dimen.nsdk_rg_top_guide_mini_height)
                } else {
                    RGNewOldFuncController.getInstance().getTopGuideHeight()
                }
            } else {
                marginDp = 40
                topGuideHeight = 0
            }
            // E.g. a guide height of 300 px plus 60 dp at density 3 (180 px) gives top 480, before
            // any status bar.
            var top = topGuideHeight + ScreenUtil.getInstance().dip2px(marginDp)
            if (BNavigator.getInstance().uiAction.isImmersiveStatusBar()) {
                // Portrait measures the status bar from the given activity, while landscape uses
                // BNavigator's context.
                top += ScreenUtil.getInstance().getStatusBarHeight(activity)
            }
            rect = Rect(0, top, right, bottom)
        }
        return rect
    }

    override fun getStrategyName(): String {
        return "RGNeChargeListMapShowStrategy"
    }

    companion object
}
