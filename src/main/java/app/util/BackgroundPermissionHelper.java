package app.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import java.util.Locale;

/**
 * Tells whether the app may keep running in the background (reminders, recording, voice guidance):
 * whether the system's battery optimisation leaves it alone, and which phone maker's own background
 * manager the user has to visit (each maker has its own settings page).
 */
public class BackgroundPermissionHelper {

    private final Context context;

    private final String maker;

    public BackgroundPermissionHelper(Context context) {
        this.context = context;
        this.maker = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER).toLowerCase(Locale.ROOT);
    }

    private boolean makerIs(String... names) {
        for (String name : names) {
            if (maker.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /** True when battery optimisation does not restrict the app (always before Android 6). */
    public boolean isBatteryUnrestricted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context == null) {
            return true;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** Xiaomi / Redmi: background running is set in the maker's security app. */
    public boolean needsSpecialSettings() {
        return makerIs("xiaomi", "redmi");
    }

    /** Huawei / Honor: the maker's app launch manager. */
    public boolean isHuaweiRestricted() {
        return makerIs("huawei", "honor");
    }

    /** Vivo / iQOO. */
    public boolean isVendorTwoRestricted() {
        return makerIs("vivo", "iqoo");
    }

    /** Oppo / Realme / OnePlus (two possible security apps). */
    public boolean isVendorFourRestricted() {
        return makerIs("oppo", "realme", "oneplus");
    }

    /** Meizu. */
    public boolean isVendorFiveRestricted() {
        return makerIs("meizu");
    }

    /** Samsung. */
    public boolean isVendorSevenRestricted() {
        return makerIs("samsung");
    }
}
