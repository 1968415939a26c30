/*
 * Shrinks each ViewPager page by its horizontal distance from the pager's center. The centered
 * page stays at full size, and neighbours get smaller as they move away.
 */
package com.baidu.navisdk.module.carlogo.views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ViewPage动画
 */
public final class BN3DZoomPageTransformer implements ViewPager.PageTransformer {

    public ViewPager viewPager;

    public BN3DZoomPageTransformer(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void transformPage(@NonNull View view, float position) {
        // 当前ViewPage的位置=ViewPage实际位置-当前ViewPage中心位置
        int pagePosition = viewPager.getScrollX();
        //    3D动画缩放值 = 1 - 当前ViewPage的位置 * 0.7f / ViewPage宽
        float fvalue = Math.abs((view.getLeft() - pagePosition + view.getMeasuredWidth() / 2
                - viewPager.getMeasuredWidth() / 2) * (0.7f) / viewPager.getMeasuredWidth());
        // Example: pager width 1000, scroll 0, page left 1000 and width 1000 give an offset of
        // 1000, so fvalue is 0.7 and scale is 0.3.
        float scale = 1f - fvalue;
        // Pages farther than width/0.7 from the center give a scale of zero or less, and they keep
        // whatever scale they had before.
        if (scale > 0) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
