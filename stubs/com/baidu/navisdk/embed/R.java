package com.baidu.navisdk.embed;

/**
 * Stand-in for the Baidu Navi SDK's own R class: its sizes live in the app's resources (res/values/navisdk.xml).
 */
public final class R {

    private R() {
    }

    public static final class dimen {
        public static final int navi_dimens_4dp = me.taldano.bmap.R.dimen.navi_dimens_4dp;
        public static final int navi_dimens_9dp = me.taldano.bmap.R.dimen.navi_dimens_9dp;
        public static final int navi_dimens_52dp = me.taldano.bmap.R.dimen.navi_dimens_52dp;
        public static final int navi_dimens_90dp = me.taldano.bmap.R.dimen.navi_dimens_90dp;
        public static final int navi_dimens_190dp = me.taldano.bmap.R.dimen.navi_dimens_190dp;
        public static final int nsdk_rg_hd_shadow_portrait_height = me.taldano.bmap.R.dimen.nsdk_rg_hd_shadow_portrait_height;
        public static final int nsdk_rg_bottom_bar_new_eta_height = me.taldano.bmap.R.dimen.nsdk_rg_bottom_bar_new_eta_height;
        public static final int nsdk_rg_top_guide_mini_height = me.taldano.bmap.R.dimen.nsdk_rg_top_guide_mini_height;

        private dimen() {
        }
    }
}
