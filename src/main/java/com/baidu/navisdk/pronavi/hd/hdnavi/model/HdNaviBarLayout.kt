/*
 * Computes pixel sizes and a shift offset for an HD navigation bar from screen dimensions and
 * dimension resources. The bar widths are 33% or 34% of the screen's long side, computed lazily
 * once per instance. totalBarHeight adds the bottom ETA height, which is zero when
 * isSimpleEta4Port is true. computeOffset picks an offset from wmpState and needHideWmp.
 */
package com.baidu.navisdk.pronavi.hd.hdnavi.model

import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.util.ProNaviScreenInfo
import com.baidu.navisdk.util.jar.JarUtils

/**
 * HD导航中bar尺寸与偏移量的计算model
 *
 */
class HdNaviBarLayout(private val isSimpleEta4Port: Boolean) {
    
    companion object {
        /**
         * These helpers read the resource again on every call and cache nothing.
         */
        fun getFourDp() = JarUtils.getResources().getDimensionPixelSize(R.dimen.navi_dimens_4dp)
        fun getShadowHeight() = JarUtils.getResources().getDimensionPixelSize(R.dimen.nsdk_rg_hd_shadow_portrait_height)
        fun getNineDp() = JarUtils.getResources().getDimensionPixelSize(R.dimen.navi_dimens_9dp)
    }
    
    /**
     * 默认偏移量
     */
    val zeroOffset by lazy(LazyThreadSafetyMode.NONE) {
        0
    }
    /**
     * 横屏bar宽度
     */
    val oneThirdWidth by lazy(LazyThreadSafetyMode.NONE) {
       (ProNaviScreenInfo.INSTANCE.getScreenLongSide() * 0.33).toInt()
    }
    /**
     * 竖屏bar宽度
     */
    val thirtyFourPercentWidth by lazy(LazyThreadSafetyMode.NONE) {
        (ProNaviScreenInfo.INSTANCE.getScreenLongSide() * 0.34).toInt()
    }
    /**
     * 底部eta bar高度
     */
    val bottomEtaHeight by lazy(LazyThreadSafetyMode.NONE) { 
        if(isSimpleEta4Port) {
            return@lazy 0
        } else {
            return@lazy JarUtils.getResources().getDimensionPixelSize(R.dimen.nsdk_rg_bottom_bar_new_eta_height)
        }
    }

    // 构造时读取屏幕信息，结果不使用
    init {
        ProNaviScreenInfo.INSTANCE.getScreenShortSide()
    }

    /**
     * 计算偏移量
     */
    fun computeOffset(wmpState: Int, needHideWmp: Boolean): Long {
        var offset = 0L
        // When needHideWmp is false, wmpState is ignored; a short side of 1080 and a 270px dimen
        // give -(540 - 270) = -270.
        if (needHideWmp) {
            offset = when (wmpState) {
                // The offset is negative only while half the size exceeds the dimen. Any state
                // other than 3 or 2 yields 0.
                3 -> {
                    -((ProNaviScreenInfo.INSTANCE.getScreenLongSide() / 2) - JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_190dp)).toLong()
                }
                2 -> {
                    -((oneThirdWidth / 2) - JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_52dp)).toLong()
                }
                else -> {
                    0L
                }
            }
        } else {
            offset = -(ProNaviScreenInfo.INSTANCE.getScreenShortSide() / 2 - JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_90dp)).toLong()
        }
        return offset
    }

    /**
     * 底边bar高度 = 横板bar高度+eta高度
     */
    val totalBarHeight by lazy(LazyThreadSafetyMode.NONE) {
        // This height reuses the landscape width, fixed the first time it is read.
        oneThirdWidth + bottomEtaHeight
    }

    /**
     * 竖屏bar高度
     */
    val portraitBarHeight by lazy(LazyThreadSafetyMode.NONE) {
        thirtyFourPercentWidth
    }

    // 构造时读取屏幕信息，结果不使用
    init {
        ProNaviScreenInfo.INSTANCE.getScreenShortSide()
    }

    /**
     * bar平移高度
     */
    fun getBarHeight(isLandScape: Boolean): Int = if (isLandScape) oneThirdWidth else thirtyFourPercentWidth
}
