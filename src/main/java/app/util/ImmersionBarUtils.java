/*
 * Sets up an Activity's status bar and navigation bar through the ImmersionBar builder, and reads
 * bar sizes from it. Each apply method starts a new ImmersionBar.with(activity) chain, adds
 * options and ends with init(), which applies the collected options. Status bar setup also checks
 * SettingsStore, and while isVipActive is true it hides the status bar whatever colour is passed.
 * The height and presence queries pass straight through to ImmersionBar.
 */
package app.util;

import android.app.Activity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import app.sync.SettingsStore;

public class ImmersionBarUtils {
    /**
     * 设置状态栏颜色，颜色为0时使用透明状态栏
     *
     * @param activity   当前Activity
     * @param color      状态栏颜色
     * @param isDarkIcon 是否使用深色字体
     */
    public static void applyStatusBar(Activity activity, int color, boolean isDarkIcon) {
        ImmersionBar bar = ImmersionBar.with(activity);

        // Colour 0 (fully transparent ARGB) gives a transparent bar with content drawn beneath it.
        // Any other colour gives a solid bar with content fitted below it.
        if (color == 0) {
            bar.transparentStatusBar().fitsSystemWindows(false);
        } else {
            bar.statusBarColorInt(color).fitsSystemWindows(true);
        }

        // This check runs after the colour branch, so for an active VIP the hide flag and
        // fitsSystemWindows(false) override the fitting set for a non-zero colour.
        if (SettingsStore.getInstance().isVipActive()) {
            bar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                    .fitsSystemWindows(false);
        }

        // init() comes last so that the dark-font choice is part of the chain before the options
        // are applied.
        bar.statusBarDarkFont(isDarkIcon).init();
    }

    /**
     * 设置导航栏颜色，颜色为0时使用透明导航栏
     *
     * @param activity   当前Activity
     * @param color      导航栏颜色
     * @param isDarkIcon 是否使用深色图标
     */
    public static void applyNavigationBar(Activity activity, int color, boolean isDarkIcon) {
        ImmersionBar bar = ImmersionBar.with(activity);

        // Colour 0 gives a transparent navigation bar. Otherwise the bar gets a solid colour, with
        // fullScreen(false) so the layout does not extend behind it.
        if (color == 0) {
            bar.transparentNavigationBar();
        } else {
            bar.navigationBarColorInt(color).fullScreen(false);
        }

        bar.navigationBarDarkIcon(isDarkIcon).init();
    }

    /**
     * 隐藏导航栏
     *
     * @param activity 当前Activity
     */
    public static void hideNavigationBar(Activity activity) {
        ImmersionBar.with(activity)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
    }

    /**
     * 获取状态栏高度
     *
     * @param activity 当前Activity
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        return ImmersionBar.getStatusBarHeight(activity);
    }

    /**
     * 获取导航栏高度
     *
     * @param activity 当前Activity
     * @return 导航栏高度
     */
    public static int getNavigationBarHeight(Activity activity) {
        return ImmersionBar.getNavigationBarHeight(activity);
    }

    /**
     * 是否有导航栏
     *
     * @param activity 当前Activity
     * @return 有导航栏时返回true
     */
    public static boolean hasNavigationBar(Activity activity) {
        return ImmersionBar.hasNavigationBar(activity);
    }
}
