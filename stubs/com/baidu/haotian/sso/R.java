package com.baidu.haotian.sso;

/**
 * Stand-in for the Baidu Haotian sign-in SDK's own R class: its strings live in the app's resources.
 */
public final class R {

    private R() {
    }

    public static final class string {
        public static final int ssosdk_logbtn_txt = me.taldano.bmap.R.string.ssosdk_logbtn_txt;
        public static final int ssosdk_nav_title = me.taldano.bmap.R.string.ssosdk_nav_title;
        public static final int ssosdk_privacy = me.taldano.bmap.R.string.ssosdk_privacy;

        private string() {
        }
    }
}
