/*
 * Collects the visual settings of an authorization screen into one object that is read through
 * getters: status and navigation bars, phone-number text, login button, agreement checkbox and
 * clause text, logo, slogan, window geometry and transition animations. The nested Builder's
 * constructor first seeds defaults for either a full-screen or a dialog presentation, scaling many
 * sizes and offsets from display dimensions obtained through c_2. It then applies fixed defaults
 * shared by both presentations. Chained setters override those values, and build() copies every
 * Builder field into a new config, so later Builder changes never reach a config that is already
 * built. After build, only the custom content view can still change, through setContentView and
 * clearContentView.
 */
package com.baidu.haotian.sso.model;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.haotian.sso.R;
import com.baidu.haotian.sso.f.c_2;

import java.util.regex.Pattern;

/**
 * $常规配置$
 * privacy为协议文本 clauseName协议名称  clauseUrl协议链接
 * authPageActIn，authPageActOut为授权页面的进入/退出动画，activityIn，activityOut为其余页面的进入/退出动画
 * uncheckedImgPath，checkedImgPath 默认配置中，使用本地资源的选择框效果。可自定义复写
 * $注意事项$
 * 通过Builder 设置属性，生成SSOAuthThemeConfig对象
 * SSOAuthThemeConfig为一次性对象，在使用前，如果已添加自定义布局，请调用clearContentView()以防内存泄漏
 */
public class SSOAuthThemeConfig {

    /**
     * 手机号字体大小
     */
    private int numberSize;
    /**
     * 手机号字体颜色
     */
    private int numberColor;

    /**
     * Status bar color as an ARGB int. The Builder starts it at 0 and only the full-screen
     * defaults replace it, so a dialog config keeps 0 unless setStatusBarColor is called.
     */
    private int statusBarColor;
    /**
     * 是否是浅色判断，例如statusBarColor="#000000"
     */
    private boolean isLightColor;

    /**
     * 关于CustomContentView,
     * 由于外部调用，数据可能会是null
     */
    private View contentView;
    /**
     * Layout resource for the page, or -1 when none is set. The Builder's two content setters each
     * reset the other, so at build time at most one of layoutResID and contentView is in use.
     */
    private int layoutResID;
    /**
     * 协议页customView
     */
    private int clauseLayoutResID;

    /**
     * Navigation bar settings. navHeight and navLineHeight get per-type defaults in the Builder
     * constructor: a screen-height fraction or a fixed 44 for the height, and 0.5f or 0 for the
     * divider. Text size, text color, background color and divider color come from defaults shared
     * by both types.
     */
    private int navTextSize;
    private int navTextColor;
    private int navReturnImgWidth;
    private int navReturnImgHeight;
    private int navHeight;
    private float navLineHeight;
    private int navColor;
    /**
     * Stays null for the dialog type unless setNavTitle is called; only the full-screen defaults
     * load it from a string resource.
     */
    private String navText;

    /**
     * Animation names are stored as strings. The dialog type uses pop names for the authorization
     * page, both types use fade names for the other pages, and a type other than the two constants
     * leaves all four null.
     */
    private String authPageActIn;
    private String authPageActOut;
    private String activityIn;
    private String activityOut;

    /**
     * 窗口高度
     */
    private int windowHeight;
    /**
     * 窗口宽度
     */
    private int windowWidth;

    /**
     * 窗口水平方向偏移，单位dp
     */
    private int windowX;
    /**
     * 窗口垂直方向偏移，单位dp
     */
    private int windowY;
    /**
     * 窗口位于底部或中部
     */
    private int windowBottom;
    /***
     * 页面主题 themeId
     * 默认为-1，不设置
     */
    private int themeId;

    /**
     * 导航栏分割线颜色
     */
    private int navLineColor;


    /**
     * numFieldOffsetY and numFieldOffsetY_B form a pair that the Builder setters keep exclusive,
     * each setter zeroing the other, so whichever setter was called last decides which offset is
     * non-zero.
     */
    private int numberOffsetX;
    private int numFieldOffsetY;
    private int numFieldOffsetY_B;
    /**
     * 登录框内容
     */
    private String logBtnText;
    /**
     * Defaults to 18 for both types; only setLogBtnTextSize changes it.
     */
    private int logBtnTextSize;
    /**
     * 登录框字体颜色
     */
    private int logBtnTextColor;
    /**
     * 登录按钮背景，有关于圆角可以额外属性添加
     */
    private String logBtnBackgroundPath;
    /**
     * logBtnWidth defaults to ViewGroup.LayoutParams.MATCH_PARENT (-1) for every type.
     * logBtnHeight and the margins are fractions of the display width until setLogBtnSize or
     * setLogBtnMargin replaces them.
     */
    private int logBtnWidth;
    private int logBtnHeight;
    private int logBtnMarginLeft;
    private int logBtnMarginRight;
    /**
     * 登录按钮垂直偏移
     */
    private int logBtnOffsetY;
    /**
     * Counterpart of logBtnOffsetY. Both type defaults set it to 0 and give logBtnOffsetY a
     * non-zero value, and setLogBtnOffsetYB reverses that.
     */
    private int logBtnOffsetY_B;
    /**
     * 复选框选中图片
     */
    private String checkedImgPath;
    /**
     * 复选框未选图片
     */
    private String uncheckedImgPath;
    /**
     * 复选框大小，分别为宽高
     */
    private int checkedImgWidth;
    /**
     * Copied from the Builder's checkBoxImgWidth and checkBoxImgHeight, which default to 16 each.
     */
    private int checkedImgHeight;
    /**
     * 是否添加（默认）隐私协议、数字协议
     */
    private boolean privacyState;
    /**
     * Loaded from a string resource by default. setPrivacyAlignment only replaces it with text
     * that contains one of the operator clause placeholders.
     */
    private String privacy;
    /**
     * 第一份协议名称
     */
    private String clauseName;
    private String clauseUrl;
    /**
     * 第二份协议名称
     */
    private String clauseName2;
    private String clauseUrl2;
    /**
     * The two clause colors are written by both setPrivacyText and setClauseColor, so whichever of
     * those is called later decides them.
     */
    private int privacyTextSize;
    private int clauseBaseColor;
    private int clauseColor;
    private boolean isPrivacyTextGravityCenter;
    private int privacyMarginLeft;
    private int privacyMarginRight;
    /**
     * 协议垂直偏移
     */
    private int privacyOffsetY;
    /**
     * Counterpart of privacyOffsetY. The Builder's setter documentation measures it from the page
     * bottom, and either privacy setter zeroes the other offset.
     */
    private int privacyOffsetY_B;

    /**
     * Logo geometry is seeded only for full screen. The dialog type leaves every logo size and
     * offset at 0 and sets isShowLogo to false.
     */
    private int logoWidth;


    private int logoHeight;
    private int logoMarginLeft;
    private int logoMarginRight;
    private int logoOffsetY;
    private int logoOffsetY_B;
    private boolean isShowLogo;
    private String logoImgPath;

    /**
     * Both types position the slogan through sloganOffsetY_B and leave sloganOffsetY at 0. The
     * shared defaults give it text size 12 and make it visible.
     */
    private int sloganTextSize;
    private int sloganTextColor;
    private boolean isShowSlogan;
    private int sloganOffsetY;
    private int sloganOffsetY_B;

    /**
     * True for full screen, paired with an arrow image, and false for the dialog type, paired with
     * an x image. Other types leave the flag false and the path null.
     */
    private boolean navReturnImageLeft;
    private String navReturnImagePath;

    /**
     * Type selectors for the Builder constructor. Any other int skips both default branches and
     * leaves the type-specific fields at their initializers, mostly 0, null or false.
     */
    public static final int TYPE_FULL_SCREEN = 1;
    public static final int TYPE_DIALOG = 2;


    /**
     * Copies each Builder field one-to-one. The exception is the checkbox size, which moves from
     * the Builder's checkBoxImg fields into the checkedImg fields. The View is shared by
     * reference, so the built config and the Builder point at the same view object.
     */
    private SSOAuthThemeConfig(Builder builder) {
        this.statusBarColor = builder.statusBarColor;
        this.isLightColor = builder.isLightColor;
        this.contentView = builder.contentView;
        this.layoutResID = builder.layoutResID;
        this.clauseLayoutResID = builder.clauseLayoutResID;

        this.navTextSize = builder.navTextSize;
        this.navTextColor = builder.navTextColor;
        this.navReturnImgWidth = builder.navReturnImgWidth;
        this.navReturnImgHeight = builder.navReturnImgHeight;
        this.navHeight = builder.navHeight;
        this.navLineHeight = builder.navLineHeight;
        this.navColor = builder.navColor;
        this.navText = builder.navText;

        this.numberSize = builder.numberSize;
        this.numberColor = builder.numberColor;
        this.numberOffsetX = builder.numberOffsetX;
        this.numFieldOffsetY = builder.numFieldOffsetY;
        this.numFieldOffsetY_B = builder.numFieldOffsetY_B;

        this.logBtnText = builder.logBtnText;
        this.logBtnTextSize = builder.logBtnTextSize;
        this.logBtnTextColor = builder.logBtnTextColor;
        this.logBtnBackgroundPath = builder.logBtnBackgroundPath;
        this.logBtnWidth = builder.logBtnWidth;
        this.logBtnHeight = builder.logBtnHeight;
        this.logBtnMarginLeft = builder.logBtnMarginLeft;
        this.logBtnMarginRight = builder.logBtnMarginRight;
        this.logBtnOffsetY = builder.logBtnOffsetY;
        this.logBtnOffsetY_B = builder.logBtnOffsetY_B;

        this.checkedImgPath = builder.checkedImgPath;
        this.uncheckedImgPath = builder.uncheckedImgPath;
        this.checkedImgWidth = builder.checkBoxImgWidth;
        this.checkedImgHeight = builder.checkBoxImgHeight;

        this.privacyState = builder.privacyState;
        this.privacy = builder.privacy;
        this.clauseName = builder.clauseName;
        this.clauseUrl = builder.clauseUrl;
        this.clauseName2 = builder.clauseName2;
        this.clauseUrl2 = builder.clauseUrl2;
        this.privacyTextSize = builder.privacyTextSize;
        this.clauseBaseColor = builder.clauseBaseColor;
        this.clauseColor = builder.clauseColor;
        this.isPrivacyTextGravityCenter = builder.isPrivacyTextGravityCenter;
        this.privacyMarginLeft = builder.privacyMarginLeft;
        this.privacyMarginRight = builder.privacyMarginRight;
        this.privacyOffsetY = builder.privacyOffsetY;
        this.privacyOffsetY_B = builder.privacyOffsetY_B;

        this.authPageActIn = builder.authPageActIn;
        this.activityOut = builder.activityOut;
        this.authPageActOut = builder.authPageActOut;
        this.activityIn = builder.activityIn;
        this.windowWidth = builder.windowWidth;
        this.windowHeight = builder.windowHeight;
        this.windowX = builder.windowX;
        this.windowY = builder.windowY;
        this.windowBottom = builder.windowBottom;

        this.themeId = builder.themeId;

        this.logoWidth = builder.logoWidth;
        this.logoHeight = builder.logoHeight;
        this.logoOffsetY = builder.logoOffsetY;
        this.logoOffsetY_B = builder.logoOffsetY_B;
        this.logoMarginLeft = builder.logoMarginLeft;
        this.logoMarginRight = builder.logoMarginRight;
        this.isShowLogo = builder.isShowLogo;
        this.logoImgPath = builder.logoImgPath;

        this.sloganTextSize = builder.sloganTextSize;
        this.sloganTextColor = builder.sloganTextColor;
        this.sloganOffsetY = builder.sloganOffsetY;
        this.sloganOffsetY_B = builder.sloganOffsetY_B;
        this.isShowSlogan = builder.isShowSlogan;

        this.navLineHeight = builder.navLineHeight;
        this.navLineColor = builder.navLineColor;
        this.navReturnImagePath = builder.navReturnImagePath;
        this.navReturnImageLeft = builder.navReturnImageLeft;

    }

    /**
     * Drops only this config's reference to the view, after which getContentView returns null. The
     * Builder keeps its own reference, so calling build() again on the same Builder brings the
     * view back.
     */
    public void clearContentView() {
        this.contentView = null;
    }

    public String getActivityIn() {
        return activityIn;
    }

    public String getActivityOut() {
        return activityOut;
    }

    public String getAuthPageActIn() {
        return authPageActIn;
    }

    public String getAuthPageActOut() {
        return authPageActOut;
    }

    public int getCheckedImgHeight() {
        return checkedImgHeight;
    }

    public String getCheckedImgPath() {
        return checkedImgPath;
    }

    public int getCheckedImgWidth() {
        return checkedImgWidth;
    }

    public int getClauseBaseColor() {
        return clauseBaseColor;
    }

    public int getClauseColor() {
        return clauseColor;
    }

    public int getClauseLayoutResID() {
        return clauseLayoutResID;
    }

    public String getClauseName() {
        return clauseName;
    }

    public String getClauseName2() {
        return clauseName2;
    }

    public String getClauseUrl() {
        return clauseUrl;
    }

    public String getClauseUrl2() {
        return clauseUrl2;
    }

    /**
     * May return null when a layout resource was chosen, when no custom view was given, or after
     * clearContentView.
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * Returns -1 when setAuthContentView was the last content call or when neither content setter
     * was used.
     */
    public int getLayoutResID() {
        return layoutResID;
    }

    public String getLogBtnBackgroundPath() {
        return logBtnBackgroundPath;
    }

    public int getLogBtnHeight() {
        return logBtnHeight;
    }

    public int getLogBtnMarginLeft() {
        return logBtnMarginLeft;
    }

    public int getLogBtnMarginRight() {
        return logBtnMarginRight;
    }

    public int getLogBtnOffsetY() {
        return logBtnOffsetY;
    }

    /**
     * Returns the bottom-side counterpart stored in logBtnOffsetY_B. The other getters ending in
     * YB follow the same pattern.
     */
    public int getLogBtnOffsetYB() {
        return logBtnOffsetY_B;
    }

    public String getLogBtnText() {
        return logBtnText;
    }

    public int getLogBtnTextColor() {
        return logBtnTextColor;
    }

    public int getLogBtnTextSize() {
        return logBtnTextSize;
    }

    public int getLogBtnWidth() {
        return logBtnWidth;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public String getLogoImgPath() {
        return logoImgPath;
    }

    public int getLogoMarginLeft() {
        return logoMarginLeft;
    }

    public int getLogoMarginRight() {
        return logoMarginRight;
    }

    public int getLogoOffsetY() {
        return logoOffsetY;
    }

    public int getLogoOffsetYB() {
        return logoOffsetY_B;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public int getNavColor() {
        return navColor;
    }

    public int getNavHeight() {
        return navHeight;
    }

    public int getNavLineColor() {
        return navLineColor;
    }

    public float getNavLineHeight() {
        return navLineHeight;
    }

    public String getNavReturnImagePath() {
        return navReturnImagePath;
    }

    public int getNavReturnImgHeight() {
        return navReturnImgHeight;
    }

    public int getNavReturnImgWidth() {
        return navReturnImgWidth;
    }

    public String getNavText() {
        return navText;
    }

    public int getNavTextColor() {
        return navTextColor;
    }

    public int getNavTextSize() {
        return navTextSize;
    }

    public int getNumFieldOffsetY() {
        return numFieldOffsetY;
    }

    public int getNumFieldOffsetYB() {
        return numFieldOffsetY_B;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public int getNumberOffsetX() {
        return numberOffsetX;
    }

    public int getNumberSize() {
        return numberSize;
    }

    public String getPrivacy() {
        return privacy;
    }

    public int getPrivacyMarginLeft() {
        return privacyMarginLeft;
    }

    public int getPrivacyMarginRight() {
        return privacyMarginRight;
    }

    public int getPrivacyOffsetY() {
        return privacyOffsetY;
    }

    public int getPrivacyOffsetYB() {
        return privacyOffsetY_B;
    }

    public int getPrivacyTextSize() {
        return privacyTextSize;
    }

    public int getSloganOffsetY() {
        return sloganOffsetY;
    }

    public int getSloganOffsetYB() {
        return sloganOffsetY_B;
    }

    public int getSloganTextColor() {
        return sloganTextColor;
    }

    public int getSloganTextSize() {
        return sloganTextSize;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    /**
     * Returns -1 unless setThemeId was called, since both type defaults leave the shared value of
     * -1.
     */
    public int getThemeId() {
        return themeId;
    }

    public String getUncheckedImgPath() {
        return uncheckedImgPath;
    }

    /**
     * Holds 1 or 0: full screen defaults to 0, dialog defaults to 1, and setWindowBottomState maps
     * true and false onto these values.
     */
    public int getWindowBottom() {
        return windowBottom;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWindowX() {
        return windowX;
    }

    public int getWindowY() {
        return windowY;
    }

    public boolean isLightColor() {
        return isLightColor;
    }

    public boolean isNavReturnImageLeft() {
        return navReturnImageLeft;
    }

    public boolean isPrivacyState() {
        return privacyState;
    }

    public boolean isPrivacyTextGravityCenter() {
        return isPrivacyTextGravityCenter;
    }

    public boolean isShowLogo() {
        return isShowLogo;
    }

    public boolean isShowSlogan() {
        return isShowSlogan;
    }

    /**
     * Replaces the view after build without touching layoutResID. Unlike the Builder, this lets a
     * view and a layout resource be set at the same time.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * Mutable staging area in which every setter returns this for chaining. build() may be called
     * repeatedly, and each call takes an independent snapshot of the current values, apart from
     * the shared content View.
     */
    public static class Builder {
        private int statusBarColor = 0x00000000;
        private boolean isLightColor = false;
        private int windowX;
        private int windowY;
        /**
         * 关于CustomContentView,
         * 由于外部调用，数据可能会是null
         */
        private View contentView = null;
        /**
         * A value of -1 means no layout resource; setAuthContentView restores this value.
         */
        private int layoutResID = -1;
        /**
         * 协议页customView
         */
        private int clauseLayoutResID = -1;

        private int navTextSize = 17;
        private int navTextColor = 0xffffffff;
        /**
         * -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, and both types keep this value.
         */
        private int navReturnImgWidth = -2;
        private int navReturnImgHeight = -2;
        private int navHeight;
        private float navLineHeight;
        private int navColor;
        private String navText;

        private String authPageActIn;
        private String authPageActOut;
        private String activityIn;
        private String activityOut;

        /**
         * 窗口高度
         */
        private int windowHeight;
        /**
         * 窗口宽度
         */
        private int windowWidth;

        /**
         * 窗口位于底部或中部
         */
        private int windowBottom;
        /***
         * 页面主题 themeId
         * 默认为-1，不设置
         */
        private int themeId;

        /**
         * 导航栏分割线颜色
         */
        private int navLineColor;


        /**
         * 手机号字体大小
         */
        private int numberSize;
        /**
         * 手机号字体颜色
         */
        private int numberColor;

        private int numberOffsetX;
        private int numFieldOffsetY;
        private int numFieldOffsetY_B;
        /**
         * 登录框内容
         */
        private String logBtnText;
        private int logBtnTextSize;
        /**
         * 登录框字体颜色
         */
        private int logBtnTextColor;
        /**
         * 登录按钮背景，有关于圆角可以额外属性添加
         */
        private String logBtnBackgroundPath;
        private int logBtnWidth;
        private int logBtnHeight;
        private int logBtnMarginLeft;
        private int logBtnMarginRight;
        /**
         * 登录按钮垂直偏移
         */
        private int logBtnOffsetY;
        private int logBtnOffsetY_B;
        /**
         * 复选框选中图片
         */
        private String checkedImgPath;
        /**
         * 复选框未选图片
         */
        private String uncheckedImgPath;
        /**
         * 复选框大小，分别为宽高
         */
        private int checkBoxImgWidth;
        private int checkBoxImgHeight;
        /**
         * 是否添加（默认）隐私协议、数字协议
         */
        private boolean privacyState;
        private String privacy;
        /**
         * 第一份协议名称
         */
        private String clauseName;
        private String clauseUrl;
        /**
         * 第二份协议名称
         */
        private String clauseName2;
        private String clauseUrl2;
        private int privacyTextSize;
        private int clauseBaseColor;
        private int clauseColor;
        private boolean isPrivacyTextGravityCenter;
        private int privacyMarginLeft;
        private int privacyMarginRight;
        /**
         * 协议垂直偏移
         */
        private int privacyOffsetY;
        private int privacyOffsetY_B;

        private int logoWidth;


        private int logoHeight;
        private int logoMarginLeft;
        private int logoMarginRight;
        private int logoOffsetY;
        private int logoOffsetY_B;
        private boolean isShowLogo;
        private String logoImgPath;

        private int sloganTextSize;
        private int sloganTextColor;
        private boolean isShowSlogan;
        private int sloganOffsetY;
        private int sloganOffsetY_B;

        private boolean navReturnImageLeft;
        private String navReturnImagePath;

        /**
         * Applies defaults in two phases: a type-specific branch, then values common to both
         * types. Because the common phase runs last, its values, such as logBtnWidth as
         * MATCH_PARENT and logBtnOffsetY_B as 0, hold for every type until a setter changes them.
         */
        public Builder(Context context, int type) {
            // 默认布局按屏幕宽高计算
            int displayWidth = c_2.b(context, c_2.i(context));
            int displayHeigth = c_2.b(context, c_2.h(context));

            // Example with displayWidth 360 and displayHeigth 640: navHeight = (int)43.52 = 43,
            // logoWidth = (int)302.4 = 302, logoHeight = (int)(302.4 × 0.73) = 220, logoMarginLeft
            // = (int)28.8 = 28, and logoOffsetY = (int)81.92 = 81.
            if (type == TYPE_FULL_SCREEN) {
                statusBarColor = 0xffffffff;
                isLightColor = true;
                navText = context.getString(R.string.ssosdk_nav_title);
                navHeight = (int) (displayHeigth * 0.068);
                logoWidth = (int) (displayWidth * 0.84);
                logoHeight = (int) (displayWidth * 0.84 * 0.73);
                logoMarginLeft = (int) (displayWidth * 0.08);
                logoMarginRight = logoMarginLeft;
                logoOffsetY = (int) (displayHeigth * 0.128);
                logoOffsetY_B = 0;

                // Stacks the elements top-down, with each offset starting below the previous one.
                // Continuing the example: numFieldOffsetY = 81 + 220 + 19 = 320, logBtnOffsetY =
                // 320 + 57 = 377 with logBtnHeight 46, and the privacy offset = 377 + 46 + 19 =
                // 442. Each (int) cast truncates separately, so the totals can come out a pixel or
                // two short.
                numFieldOffsetY = logoOffsetY + logoHeight + (int) (displayHeigth * 0.03);
                numFieldOffsetY_B = 0;

                logBtnMarginLeft = (int) (displayWidth * 0.1);
                logBtnMarginRight = logBtnMarginLeft;
                logBtnHeight = (int) (displayWidth * 0.13);
                logBtnOffsetY = numFieldOffsetY + (int) (displayHeigth * 0.09);
                logBtnOffsetY_B = 0;

                privacyOffsetY = logBtnOffsetY + logBtnHeight + (int) (displayHeigth * 0.03);
                privacyOffsetY_B = 0;

                // Anchors the slogan from the bottom instead: (int)(640 × 0.042) = (int)26.88 = 26
                // in the example.
                sloganOffsetY_B = (int) (displayHeigth * 0.042);
                sloganOffsetY = 0;

                windowBottom = 0;

                isShowLogo = true;
                navLineHeight = 0.5f;
                navReturnImagePath = "ssosdk_return_arrow_bg";
                navReturnImageLeft = true;//图片处于左侧
                authPageActIn = "ssosdk_fade_in";
                authPageActOut = "ssosdk_fade_out";
                activityIn = "ssosdk_fade_in";
                activityOut = "ssosdk_fade_out";
            } else if (type == TYPE_DIALOG) {
                isLightColor = false;
                windowWidth = displayWidth;
                windowHeight = (int) (displayWidth * 0.75);
                isShowLogo = false;
                numFieldOffsetY = (int) (displayWidth * 0.13);
                numFieldOffsetY_B = 0;
                // Fixed at 44 rather than scaled, unlike the full-screen height, which is a
                // fraction of the display height.
                navHeight = 44;
                navLineHeight = 0;
                authPageActIn = "ssosdk_pop_in";
                authPageActOut = "ssosdk_pop_out";
                activityIn = "ssosdk_fade_in";
                activityOut = "ssosdk_fade_out";
                logBtnMarginLeft = (int) (displayWidth * 0.1);
                logBtnMarginRight = logBtnMarginLeft;
                logBtnHeight = (int) (displayWidth * 0.8 * 0.167);
                logBtnOffsetY = (int) (displayWidth * 0.274);
                logBtnOffsetY_B = 0;
                // Placing privacy 1.4 button heights below the button's offset leaves a gap of 0.4
                // button heights. The cast applies after the addition: (int)(98 + 67.2) = 165 in
                // the example.
                privacyOffsetY = (int) (logBtnOffsetY + logBtnHeight * 1.4);
                privacyOffsetY_B = 0;
                // (int)(360 × 0.04) = (int)14.4 = 14 in the dialog example.
                sloganOffsetY_B = (int) (displayWidth * 0.04);
                sloganOffsetY = 0;

                windowBottom = 1;
                navReturnImagePath = "ssosdk_return_x_bg";
                navReturnImageLeft = false;
            }


            /**
             * 手机号字体大小
             */
            numberSize = 20;
            /**
             * 手机号字体颜色
             */
            numberColor = 0xff000000;

            // The shared defaults from here on run for every type, including types matching
            // neither constant.
            numberOffsetX = 0;


            /**
             * 登录框内容
             */
            logBtnText = context.getString(R.string.ssosdk_logbtn_txt);
            logBtnTextSize = 18;
            /**
             * 登录框字体颜色
             */
            logBtnTextColor = 0xffffffff;
            /**
             * 登录按钮背景，有关于圆角可以额外属性添加
             */
            logBtnBackgroundPath = "ssosdk_login_btn_selector";
            // Fixed to MATCH_PARENT for every type; setLogBtnSize is the only way to change it.
            logBtnWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            logBtnOffsetY_B = 0;
            /**
             * 复选框选中图片
             */
            checkedImgPath = "ssosdk_checked";
            /**
             * 复选框未选图片
             */
            uncheckedImgPath = "ssosdk_unchecked";
            /**
             * 复选框大小，分别为宽高
             */
            checkBoxImgWidth = 16;
            checkBoxImgHeight = 16;
            /**
             * 是否添加（默认）隐私协议、数字协议
             */
            privacyState = false;
            /**
             * 协议文本
             */
            privacy = context.getString(R.string.ssosdk_privacy);
            /**
             * 第一份协议名称
             */
            clauseName = null;
            // The clause names and URLs start null; only setPrivacyAlignment with
            // placeholder-bearing text fills them.
            clauseUrl = null;
            /**
             * 第二份协议名称
             */
            clauseName2 = null;
            clauseUrl2 = null;
            privacyTextSize = 12;
            clauseBaseColor = 0xff000000;
            // clauseColor starts as a parsed hex color, while clauseBaseColor is an ARGB literal.
            // Both end up as plain ints.
            clauseColor = Color.parseColor("#2468F2");
            isPrivacyTextGravityCenter = false;
            privacyMarginLeft = 52;
            privacyMarginRight = 52;
            logoImgPath = "ssosdk_logo";

            sloganTextSize = 12;
            sloganTextColor = Color.parseColor("#FF999999");
            isShowSlogan = true;
            navColor = 0xFFFFFFFF;
            navTextColor = 0xff000000;
            // Shared divider color. Its visibility still depends on navLineHeight, which the
            // dialog defaults set to 0.
            navLineColor = Color.parseColor("#CCCCCC");
            themeId = -1;

        }


        /**
         * 设置自定义布局
         * 此时layoutResID无效，使用自定义布局
         *
         * @param customView 自定义布局
         */
        public Builder setAuthContentView(View customView) {
            // Also resets layoutResID, so only the view is in effect. Passing null leaves neither
            // a view nor a layout resource.
            this.contentView = customView;
            this.layoutResID = -1;
            return this;
        }

        /**
         * Counterpart of setAuthContentView that clears any view set earlier. Whichever of the two
         * is called last wins.
         */
        public Builder setAuthLayoutResID(int layoutResID) {
            this.layoutResID = layoutResID;
            this.contentView = null;
            return this;
        }

        /**
         * Stores both names as given with no check, so null or unknown names pass straight into
         * the config.
         */
        public Builder setAuthPageAnim(String authPageActIn, String authPageActOut) {

            this.authPageActIn = authPageActIn;
            this.authPageActOut = authPageActOut;
            return this;
        }

        /**
         * 设置窗口偏移，默认为居中
         *
         * @param x 窗口水平方向偏移，单位dp
         * @param y 窗口垂直方向偏移，单位dp
         * @return SSOAuthThemeConfig.Builder
         */
        public Builder setAuthPageWindowOffset(int x, int y) {
            this.windowX = x;
            this.windowY = y;
            return this;
        }

        /**
         * 设置窗口大小
         *
         * @param windowWidth  页面宽度，单位dp
         * @param windowHeight 页面高度，单位dp
         */
        public Builder setAuthPageWindowSize(int windowWidth, int windowHeight) {
            // Full-screen defaults leave both window sizes at 0 unless set here. Dialog defaults
            // use the display width, with a height of 0.75 times that width.
            this.windowWidth = windowWidth;
            this.windowHeight = windowHeight;
            return this;
        }

        /**
         * Stored in checkBoxImgWidth and checkBoxImgHeight, which the built config exposes through
         * getCheckedImgWidth and getCheckedImgHeight.
         */
        public Builder setCheckBoxSize(int width, int height) {
            checkBoxImgWidth = width;
            checkBoxImgHeight = height;
            return this;
        }

        /**
         * @param defaultColor  协议文本默认颜色
         * @param pressedColor 协议名称颜色
         */
        public Builder setClauseColor(int defaultColor, int pressedColor) {
            // Writes the same two fields as setPrivacyText, so the later call of the two decides
            // both colors.
            clauseBaseColor = defaultColor;
            clauseColor = pressedColor;
            return this;
        }

        /**
         * @param marginLeft  登录按钮相对于父布局左边距
         * @param marginRight 登录按钮相对于父布局右边距
         */
        public Builder setLogBtnMargin(int marginLeft, int marginRight) {
            logBtnMarginLeft = marginLeft;
            logBtnMarginRight = marginRight;
            return this;
        }

        /**
         * Zeroes the bottom-side counterpart so that only one vertical anchor stays non-zero. The
         * logo, number-field, privacy and slogan setter pairs follow the same rule, and the last
         * call in a pair wins.
         */
        public Builder setLogBtnOffsetY(int y) {
            this.logBtnOffsetY = y;
            logBtnOffsetY_B = 0;
            return this;
        }

        public Builder setLogBtnOffsetYB(int yb) {
            this.logBtnOffsetY_B = yb;
            logBtnOffsetY = 0;
            return this;
        }

        public Builder setLogBtnSize(int width, int height) {
            this.logBtnWidth = width;
            this.logBtnHeight = height;
            return this;
        }

        /**
         * txt文本非空
         *
         * @param logTxt 登陆按钮标题
         */
        public Builder setLogBtnText(String logTxt) {
            // Ignores null, empty and whitespace-only titles, leaving the previous value, which is
            // the string resource by default. The pattern matches any all-whitespace string
            // because \s already covers newlines. For example, "  " and "\n\t" are rejected, while
            // " ok " is kept without trimming.
            if (TextUtils.isEmpty(logTxt)
                    || Pattern.compile("^\\s*\\n*$").matcher(logTxt).matches()) {
                return this;
            }
            this.logBtnText = logTxt;
            return this;
        }

        public Builder setLogoOffsetY(int y) {
            this.logoOffsetY = y;
            logoOffsetY_B = 0;
            return this;
        }

        public Builder setLogoOffsetYB(int yb) {
            this.logoOffsetY_B = yb;
            logoOffsetY = 0;
            return this;
        }

        public Builder setNumFieldOffsetY(int y) {
            this.numFieldOffsetY = y;
            numFieldOffsetY_B = 0;
            return this;
        }

        public Builder setNumFieldOffsetYB(int yb) {
            this.numFieldOffsetY_B = yb;
            numFieldOffsetY = 0;
            return this;
        }

        /**
         * 隐私文本需包含运营商条款占位符，否则不生效
         *
         * @param privacy         隐私文本
         * @param clauseName      协议名称
         * @param clauseUrl       协议链接
         * @param clauseName2     协议名称
         * @param clauseUrl2      协议链接
         */
        public Builder setPrivacyAlignment(String privacy, String clauseName,
                                           String clauseUrl, String clauseName2, String clauseUrl2) {
            // Only text containing one of the two placeholders replaces anything; otherwise all
            // five arguments are ignored and the earlier values stay. A null privacy argument
            // throws NullPointerException at contains, while the clause arguments may be null.
            if (privacy.contains("$$运营商条款$$") || privacy.contains("$$《运营商条款》$$")) {
                this.privacy = privacy;
                this.clauseName = clauseName;
                this.clauseUrl = clauseUrl;
                this.clauseName2 = clauseName2;
                this.clauseUrl2 = clauseUrl2;
            }
            return this;
        }


        /**
         * @param marginLeft  txt相对于父布局左边距
         * @param marginRight txt相对于父布局右边距
         */
        public Builder setPrivacyMargin(int marginLeft, int marginRight) {
            privacyMarginLeft = marginLeft;
            privacyMarginRight = marginRight;
            return this;
        }

        /**
         * @param y 垂直偏移
         */
        public Builder setPrivacyOffsetY(int y) {
            this.privacyOffsetY = y;
            privacyOffsetY_B = 0;
            return this;
        }

        /**
         * 以页面底部为基准
         *
         * @param yb 垂直偏移
         */
        public Builder setPrivacyOffsetYB(int yb) {
            // Zeroes privacyOffsetY, so for example setPrivacyOffsetY(300) followed by
            // setPrivacyOffsetYB(40) ends with privacyOffsetY 0 and privacyOffsetY_B 40.
            this.privacyOffsetY_B = yb;
            privacyOffsetY = 0;
            return this;
        }


        /**
         * @param size              字体大小
         * @param normalClauseColor 默认颜色
         * @param pressedClauseColor       协议颜色
         * @param isGravityCenter   是否需要自适应居中
         */
        public Builder setPrivacyText(int size, int normalClauseColor, int pressedClauseColor,
                                      boolean isGravityCenter) {
            // Overwrites all four privacy text fields at once, including the two colors that
            // setClauseColor also writes.
            privacyTextSize = size;
            clauseBaseColor = normalClauseColor;
            clauseColor = pressedClauseColor;
            isPrivacyTextGravityCenter = isGravityCenter;
            return this;
        }

        public Builder setSloganOffsetY(int y) {
            this.sloganOffsetY = y;
            sloganOffsetY_B = 0;
            return this;
        }

        public Builder setSloganOffsetYB(int yb) {
            this.sloganOffsetY_B = yb;
            sloganOffsetY = 0;
            return this;
        }


        /**
         * Maps the flag onto the int field as 1 or 0, the same values the type defaults use.
         */
        public Builder setWindowBottomState(boolean state) {
            if (state) {
                windowBottom = 1;
            } else {
                windowBottom = 0;
            }
            return this;
        }


        /**
         * Each call creates a new config from the Builder's current values. Primitive fields and
         * strings are copied by value or reference, and the content View is shared by reference.
         */
        public SSOAuthThemeConfig build() {
            return new SSOAuthThemeConfig(this);
        }


        /**
         * @param resourceName 资源路径
         */
        public Builder setCheckedImagePath(String resourceName) {
            // Stores the name as given. The defaults are names such as ssosdk_checked, and no
            // check is made here.
            this.checkedImgPath = resourceName;
            return this;
        }

        public Builder setClauseLayoutResID(int clauseLayoutResID) {
            this.clauseLayoutResID = clauseLayoutResID;
            return this;
        }

        public Builder setLightColor(boolean isLightColor) {
            this.isLightColor = isLightColor;
            return this;
        }

        /**
         * @param resourceName 资源路径
         */
        public Builder setLogBtnImagePath(String resourceName) {
            this.logBtnBackgroundPath = resourceName;
            return this;
        }

        public Builder setLogBtnTextColor(int textColor) {
            this.logBtnTextColor = textColor;
            return this;
        }

        public Builder setLogBtnTextSize(int textSize) {
            this.logBtnTextSize = textSize;
            return this;
        }


        /**
         * Replaces only the height. The full-screen numFieldOffsetY, login-button and privacy
         * offsets were computed from the default logo height in the constructor and are not
         * recomputed here.
         */
        public Builder setLogoHeight(int logoHeight) {
            this.logoHeight = logoHeight;
            return this;
        }

        /**
         * @param resourceName 资源路径
         */
        public Builder setLogoImagePath(String resourceName) {
            this.logoImgPath = resourceName;
            return this;
        }

        public Builder setLogoMarginLeft(int logoMarginLeft) {
            this.logoMarginLeft = logoMarginLeft;
            return this;
        }

        public Builder setLogoMarginRight(int logoMarginRight) {
            this.logoMarginRight = logoMarginRight;
            return this;
        }

        /**
         * Full-screen defaults show the logo and dialog defaults hide it. This setter overrides
         * either one.
         */
        public Builder setLogoShowState(boolean showState) {
            this.isShowLogo = showState;
            return this;
        }

        public Builder setLogoWidth(int logoWidth) {
            this.logoWidth = logoWidth;
            return this;
        }



        public Builder setNavBackgroudColor(int navColor) {
            this.navColor = navColor;
            return this;
        }

        public Builder setNavHeight(int navHeight) {
            this.navHeight = navHeight;
            return this;
        }


        public Builder setNavLineColor(int navLineColor) {
            this.navLineColor = navLineColor;
            return this;
        }

        /**
         * A float value: full screen defaults to 0.5f and dialog to 0.
         */
        public Builder setNavLineHeight(float navLineHeight) {
            this.navLineHeight = navLineHeight;
            return this;
        }

        public Builder setNavReturnImageLeft(boolean left) {
            this.navReturnImageLeft = left;
            return this;
        }

        /**
         * @param resourceName  资源路径
         */
        public Builder setNavReturnImagePath(String resourceName) {
            this.navReturnImagePath = resourceName;
            return this;
        }

        public Builder setNavTextColor(int navTextColor) {
            this.navTextColor = navTextColor;
            return this;
        }

        public Builder setNavTextSize(int navTextSize) {
            this.navTextSize = navTextSize;
            return this;
        }

        public Builder setNavTitle(String navText) {
            this.navText = navText;
            return this;
        }

        public Builder setNumberColor(int numberColor) {
            this.numberColor = numberColor;
            return this;
        }

        public Builder setNumberSize(int numberSize) {
            // Sizes of 8 or less are ignored: setNumberSize(8) keeps the current value, 20 by
            // default, while setNumberSize(9) is stored.
            if (numberSize > 8) {
                this.numberSize = numberSize;
            }
            return this;
        }

        /**
         * Defaults to false for both types.
         */
        public Builder setPrivacyState(boolean state) {
            this.privacyState = state;
            return this;
        }


        public Builder setSloganTextColor(int textColor) {

            this.sloganTextColor = textColor;
            return this;
        }

        public Builder setSloganTextSize(int textSize) {
            this.sloganTextSize = textSize;
            return this;
        }


        public Builder setStatusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        /**
         * Overrides the shared default of -1.
         */
        public Builder setThemeId(int themeId) {
            this.themeId = themeId;
            return this;
        }

        /**
         * @param resourceName 资源路径
         */
        public Builder setUncheckedImagePath(String resourceName) {
            // Stores the name as given, like setCheckedImagePath, and applies no check.
            this.uncheckedImgPath = resourceName;
            return this;
        }


    }


}
