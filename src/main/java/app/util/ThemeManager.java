/*
 * Chooses, applies and caches the app's colour theme and night mode. Themes are integer indices 0
 * to 11: getThemeResId maps them to styles, while getThemeColor and applyImmersionBar map them to
 * colours. applyTheme picks the final index from the requested theme, app mode, auto-dark setting
 * and VIP state, then sets night mode and the activity style. It stores the index in themeIndex
 * and then calls applyImmersionBar, which reads it. cachedTheme separately memoises the stored
 * display mode for resolveThemeIndex and updateNightMode.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import me.taldano.bmap.R;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import app.codec.StringDecoder;

import app.literals.AppState;
import app.sync.SettingsStore;

public class ThemeManager {

    /**
     * Written only by applyTheme; it stays 0 until then, which every lookup here treats as the
     * green theme.
     */
    public static int themeIndex;
    
    /**
     * -1 means not yet resolved; loadThemeIndex, resolveThemeIndex and setCachedTheme write it.
     */
    public static int cachedTheme = -1;

    /**
     * Always rereads the stored display mode. It falls back to 0 unless the mode is 0 or 10, the
     * app mode is 3, or a user is present with VIP active; out-of-range values also become 0.
     * Example: stored 4 with no user gives 0, while stored 4 in app mode 3 gives 4.
     */
    public static int loadThemeIndex(Context context) {
        int savedTheme = SettingsStore.getInstance().getDisplayMode();
        
        if (savedTheme != 0
                && savedTheme != 10
                && AppState.getMode() != 3
                && (AppState.getUserInfo() == null || !AppUtils.isVipActive())) {
            savedTheme = 0;
        }

        cachedTheme = (savedTheme < 0 || savedTheme > 11) ? 0 : savedTheme;
        return cachedTheme;
    }

    /**
     * Reads colorPrimary from the context's current theme, falling back to opaque green
     * 0xFF4CAF50, and recycles the TypedArray after reading.
     */
    public static int getPrimaryColor(Context context) {
        int[] attrs = new int[]{R.attr.colorPrimary};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        int color = ta.getColor(0, 0xFF4CAF50);
        ta.recycle();
        return color;
    }

    public static int getThemeColor(Context context) {
        // Starts as green so that indices outside the listed ones, such as negatives or 12, return
        // green.
        int themeColor = context.getResources().getColor(me.taldano.bmap.R.color.colorThemeGreen);

        if(getThemeIndex() == 0) {
            themeColor = context.getResources().getColor(me.taldano.bmap.R.color.colorThemeGreen);
        } else if(getThemeIndex() == 1) {
            themeColor = context.getResources().getColor(me.taldano.bmap.R.color.colorThemeRed);
        } else if(getThemeIndex() == 2) {
            themeColor = context.getResources().getColor(me.taldano.bmap.R.color.colorThemePink);
        } else if(getThemeIndex() == 3) {
            themeColor = context.getResources().getColor(me.taldano.bmap.R.color.colorThemeBlue);
        } else if(getThemeIndex() == 4) {
            themeColor = context.getResources().getColor(me.taldano.bmap.R.color.colorThemeGrey);
        } else if(getThemeIndex() == 5) {
            themeColor = context.getResources().getColor(me.taldano.bmap.R.color.colorThemeOrange);
        } else if(getThemeIndex() == 6) {
            themeColor = context.getResources().getColor(me.taldano.bmap.R.color.colorThemeCyan);
        } else if(getThemeIndex() == 7) {
            themeColor = context.getResources().getColor(me.taldano.bmap.R.color.colorThemePurple);
        } else if(getThemeIndex() == 10) {
            themeColor = context.getResources().getColor(me.taldano.bmap.R.color.colorThemeNight);
        } else if(getThemeIndex() == 8 || getThemeIndex() == 9) {
            themeColor = Color.BLACK;
        } else if(getThemeIndex() == 11) {
            themeColor = Color.WHITE;
        }


        return themeColor;
    }

    public static int getAccentColor(Context context) {
        int[] attrs = new int[]{R.attr.colorAccent};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        int color = ta.getColor(0, 0xFF4CAF50);
        ta.recycle();
        return color;
    }

    /**
     * A cached value from 1 to 11 is returned directly; 0 or -1 is recomputed from the store on
     * every call, using the same rules as loadThemeIndex.
     */
    public static int resolveThemeIndex(Context context) {
        if (cachedTheme > 0 && cachedTheme <= 11) {
            return cachedTheme;
        }
        
        int savedTheme = SettingsStore.getInstance().getDisplayMode();
        
        if (savedTheme != 0
                && savedTheme != 10
                && AppState.getMode() != 3
                && (AppState.getUserInfo() == null || !AppUtils.isVipActive())) {
            savedTheme = 0;
        }

        cachedTheme = (savedTheme < 0 || savedTheme > 11) ? 0 : savedTheme;
        return cachedTheme;
    }

    /**
     * True only when the configuration's night bits in uiMode say night; a null context, resources
     * or configuration yields false.
     */
    public static boolean isNightMode(Context context) {
        return context != null && context.getResources() != null && context.getResources().getConfiguration() != null &&
                (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void setCachedTheme(int theme) {
        cachedTheme = theme;
    }

    /**
     * Does nothing below Lollipop. Theme 10 gets dark grey bars and 9 gets black bars. Other
     * themes get the primary colour, with dark status text only for 11, and a navigation bar that
     * depends on API 26.
     */
    public static void applyImmersionBar(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        
        ImmersionBar barConfig = ImmersionBar.with(activity).fitsSystemWindows(true);
        
        if(getThemeIndex() == 10) {
            barConfig.statusBarColorInt(0xFF212121).navigationBarColorInt(0xFF212121);
        } else if(getThemeIndex() == 9) {
            barConfig.statusBarColorInt(0xFF000000).navigationBarColorInt(0xFF000000);
        } else {
            barConfig.statusBarColorInt(getPrimaryColor(activity));
            barConfig.statusBarDarkFont(getThemeIndex() == 11);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                barConfig.navigationBarColor(me.taldano.bmap.R.color.colorBackground).navigationBarDarkIcon(true);
            } else {
                barConfig.navigationBarColorInt(0xFF000000).navigationBarDarkIcon(false);
            }
        }

        // When the store is not locked the bars are finished here and the per-theme navigation
        // colours below are skipped; active VIP hides the status bar and stops fitting system
        // windows on both paths.
        if(!SettingsStore.getInstance().isLocked()) {
            if(SettingsStore.getInstance().isVipActive()) {
                barConfig.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).fitsSystemWindows(false);
            }

            barConfig.init();
            return;
        }

        // Locked path: a per-theme navigation colour overrides the one chosen above, with light
        // icons except on white theme 11; unlisted indices fall back to green.
        switch (getThemeIndex()) {
            case 11:
                barConfig.navigationBarColorInt(0xFFFFFFFF).navigationBarDarkIcon(true);
                break;
            case 8:
            case 9:
            case 10:
                barConfig.navigationBarColorInt(0xFF000000).navigationBarDarkIcon(false);
                break;
            case 1:
                barConfig.navigationBarColorInt(0xFFD01619).navigationBarDarkIcon(false);
                break;
            case 2:
                barConfig.navigationBarColorInt(0xFFFB7299).navigationBarDarkIcon(false);
                break;
            case 3:
                barConfig.navigationBarColorInt(0xFF2095F2).navigationBarDarkIcon(false);
                break;
            case 4:
                barConfig.navigationBarColorInt(0xFF5F7C8A).navigationBarDarkIcon(false);
                break;
            case 5:
                barConfig.navigationBarColorInt(0xFFD88000).navigationBarDarkIcon(false);
                break;
            case 6:
                barConfig.navigationBarColorInt(0xFF019688).navigationBarDarkIcon(false);
                break;
            case 7:
                barConfig.navigationBarColorInt(0xFF673AB7).navigationBarDarkIcon(false);
                break;
            default:
                barConfig.navigationBarColorInt(0xFF4CAF50).navigationBarDarkIcon(false);
        }

        if(SettingsStore.getInstance().isVipActive()) {
            barConfig.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).fitsSystemWindows(false);
        }

        barConfig.init();
    }

    // Sets the AppCompat night mode from the auto-dark setting and the resolved theme.
    public static void updateNightMode(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        
        SettingsStore settings = SettingsStore.getInstance();
        // getSpeedLevel holds the auto-dark setting in this method: 1 compares the clock with
        // fixed limits, 2 follows the system and 3 uses the stored thresholds.
        int autoDarkMode = settings.getSpeedLevel();
        int displayMode = resolveThemeIndex(context);
        
        boolean applyDarkMode = false;
        
        // App mode 3 forces dark regardless of any setting.
        if (AppState.getMode() == 3) {
            applyDarkMode = true;
        } else if (2 == autoDarkMode) {
            isNightMode(context);
            if (displayMode != 9 && displayMode != 10) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
            return;
        } else if (AppState.getUserInfo() != null && AppUtils.isVipActive()) {
            if (1 == autoDarkMode) {
                // The formatted current time is parsed as an integer and dark applies below 700 or
                // above 1900, or for themes 9 and 10; example: a value of 2130 gives dark, 1200
                // does not.
                int currentHour = Integer.parseInt(DateUtils.formatNow(StringDecoder.decode("")));
                if ((currentHour < 700 || currentHour > 1900) ||
                    displayMode == 9 ||
                    displayMode == 10) {
                    applyDarkMode = true;
                }
            } else if (2 == autoDarkMode) {
                isNightMode(context);
                if (displayMode != 9 && displayMode != 10) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                }
                return;
            } else if (3 == autoDarkMode) {
                int currentHour = Integer.parseInt(DateUtils.formatNow(StringDecoder.decode("")));
                int highThreshold = settings.getThresholdHigh();
                int lowThreshold = settings.getThresholdLow();
                
                // Swaps the thresholds so highThreshold holds the smaller one, and dark applies
                // outside the range between them. Example: high 1800 and low 600 become 600 and
                // 1800, so a time value of 2000 is dark and 1200 is light.
                if (highThreshold >= lowThreshold) {
                    int temp = highThreshold;
                    highThreshold = lowThreshold;
                    lowThreshold = temp;
                }
                
                if (currentHour < highThreshold || currentHour > lowThreshold) {
                    applyDarkMode = true;
                }
            } else if (displayMode == 9 || 
                       displayMode == 10) {
                applyDarkMode = true;
            }
        } else {
            // Users without VIP, outside mode 3 and setting 2, get dark only from themes 9 and 10.
            if (displayMode == 9 || 
                displayMode == 10) {
                applyDarkMode = true;
            }
        }

        // setDefaultNightMode is called only when the current default differs from the wanted one.
        if (applyDarkMode) {
            if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
        } else {
            if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }
    }

    /**
     * Does nothing below Lollipop, leaving themeIndex unchanged there. App mode 3 forces theme 9;
     * otherwise the auto-dark setting can replace the selection with night theme 10, except when
     * theme 9 is selected.
     */
    public static void applyTheme(Activity activity, int selectedTheme) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        
        int finalTheme;
        
        if (AppState.getMode() == 3) {
            finalTheme = 9;
        } else {
            SettingsStore settings = SettingsStore.getInstance();
            int autoDarkMode = settings.getSpeedLevel();
            finalTheme = selectedTheme;
            
            if (1 == autoDarkMode) {
                int currentHour = Integer.parseInt(DateUtils.formatNow(StringDecoder.decode("")));
                if ((currentHour < 700 || currentHour > 1900)
                        && 9 != selectedTheme) {
                    finalTheme = 10;
                }
            } else if (2 == autoDarkMode) {
                if (isNightMode(activity) && 9 != selectedTheme) {
                    finalTheme = 10;
                }
            } else if (3 == autoDarkMode) {
                int currentHour = Integer.parseInt(DateUtils.formatNow(StringDecoder.decode("")));
                int highThreshold = settings.getThresholdHigh();
                int lowThreshold = settings.getThresholdLow();
                
                if (highThreshold >= lowThreshold) {
                    int temp = highThreshold;
                    highThreshold = lowThreshold;
                    lowThreshold = temp;
                }
                
                if ((currentHour < highThreshold || currentHour > lowThreshold)
                        && 9 != selectedTheme) {
                    finalTheme = 10;
                }
            }

            // Without VIP only 0 or 10 survive. Example: selecting 3 yields 0, while a night
            // switch by auto-dark still yields 10.
            if (finalTheme != 0 && finalTheme != 10 
                    && (AppState.getUserInfo() == null || !AppUtils.isVipActive())) {
                finalTheme = 0;
            }
        }

        // Night mode is only switched away from the opposite fixed mode; a follow-system default
        // is left alone, so a setting-2 choice made by updateNightMode persists.
        if (finalTheme == 10 || finalTheme == 9) {
            if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
                if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
        } else {
            if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO) {
                if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }

        // Repeats the VIP rule but also allows app mode 3, so the theme 9 forced above is kept.
        if (!(finalTheme == 0
                || finalTheme == 10
                || AppState.getMode() == 3
                || AppState.getUserInfo() != null && AppUtils.isVipActive())) {
            finalTheme = 0;
        }

        // themeIndex is stored before applyImmersionBar because that method reads it through
        // getThemeIndex.
        int themeResId = getThemeResId(finalTheme);
        activity.setTheme(themeResId);
        themeIndex = finalTheme;
        
        applyImmersionBar(activity);
    }
    
    /**
     * Instance method, unlike the others; the colour int is appended in decimal, so the fallback
     * 0xFF4CAF50 appears as -11751600.
     */
    public String getPrimaryColorHex(Context context) {
        int[] attrs = new int[]{R.attr.colorPrimary};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        int color = ta.getColor(0, 0xFF4CAF50);
        ta.recycle();
        return StringDecoder.decode("") + color;
    }

    /**
     * Index 0 and any unlisted value map to the green style; 8 and 9 map to two different black
     * styles.
     */
    public static int getThemeResId(int themeMode) {
        switch (themeMode) {
            case 8:
                return me.taldano.bmap.R.style.AppTheme_NoActionBar_Black;
            case 9:
                return me.taldano.bmap.R.style.AppTheme_NoActionBar_BlackA;
            case 1:
                return me.taldano.bmap.R.style.AppTheme_NoActionBar_Red;
            case 2:
                return me.taldano.bmap.R.style.AppTheme_NoActionBar_Pink;
            case 3:
                return me.taldano.bmap.R.style.AppTheme_NoActionBar_Blue;
            case 4:
                return me.taldano.bmap.R.style.AppTheme_NoActionBar_Grey;
            case 5:
                return me.taldano.bmap.R.style.AppTheme_NoActionBar_Orange;
            case 6:
                return me.taldano.bmap.R.style.AppTheme_NoActionBar_Cyan;
            case 7:
                return me.taldano.bmap.R.style.AppTheme_NoActionBar_Purple;
            case 10:
                return me.taldano.bmap.R.style.AppTheme_NoActionBar_Night;
            case 11:
                return me.taldano.bmap.R.style.AppThemeWhite_NoActionBar_White;
            default:
                return me.taldano.bmap.R.style.AppTheme_NoActionBar_Green;
        }
    }

    public static int getThemeIndex() {
        return themeIndex;
    }

    public static boolean isTheme(int theme) {
        return getThemeIndex() == theme;
    }

    /**
     * Only persists the value; cachedTheme keeps its old value, so resolveThemeIndex still returns
     * the old theme while that value is 1 to 11.
     */
    public static void saveTheme(Context context, int theme) {
        SettingsStore.getInstance().applyMapMode(theme);
    }
}
