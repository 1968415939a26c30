/*
 * Reports whether the system accessibility manager is enabled and a service matching a fixed
 * intent action and category is active. isAccessibilityEnabled combines
 * AccessibilityManager.isEnabled with hasRunningAccessibilityService. That method finds matching
 * services through the PackageManager. Depending on API level, it then looks each one up either in
 * a colon-separated Secure setting through containsService, or among the package names of running
 * services.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityServiceChecker {

    public static final String serviceAction = StringDecoder.decode("");

    public static final String serviceCategory = StringDecoder.decode("");

    /**
     * Returns false for a null context; otherwise the manager must be enabled and a matching
     * service must be found active, with both checks always evaluated.
     */
    public static boolean isAccessibilityEnabled(Context context) throws RuntimeException {
        if (context == null)
            return false;

        AccessibilityManager am = (AccessibilityManager) context.getSystemService(StringDecoder.decode(""));

        final boolean a11yEnabled = am.isEnabled();
        final boolean serviceRunning = hasRunningAccessibilityService(context);

        return a11yEnabled && serviceRunning;
    }

    /**
     * Splits the Secure setting on ':' and compares each entry with service ignoring case,
     * stopping at the first match; a missing setting gives false. Example: a setting "a/b:c/d"
     * with service "C/D" matches on the second entry.
     */
    public static boolean containsService(Context context, String service) {
        boolean    containsService     = false;
        TextUtils.SimpleStringSplitter splitter            = new TextUtils.SimpleStringSplitter(':');
        String                         servicesSettingStr  = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), StringDecoder.decode(""));
        if (servicesSettingStr != null) {
            splitter.setString(servicesSettingStr);
            while (!containsService && splitter.hasNext())
                if (splitter.next().equalsIgnoreCase(service))
                    containsService = true;
        }

        return containsService;
    }

    // From API 26 the enabled-services setting is checked, below that the running services.
    public static boolean hasRunningAccessibilityService(Context context) {
        // Only services declaring both the decoded action and the decoded category are returned by
        // the query below.
        Intent intent = new Intent(serviceAction);
        intent.addCategory(serviceCategory);

        PackageManager           pm            = context.getPackageManager();
        List<ResolveInfo>        resolveInfos  = pm.queryIntentServices(intent, 0);
        // With no matching service installed there is nothing to look up, so the method returns
        // false early.
        if (resolveInfos == null || resolveInfos.size() <= 0)
            return false;

        boolean a11yServiceRunning = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // API 26+
            // Each candidate is checked as package name, then the decoded separator, then class
            // name; the |= keeps the result true once any one candidate matches.
            for (ResolveInfo resolveInfo : resolveInfos)
                a11yServiceRunning |= containsService(context, resolveInfo.serviceInfo.packageName + StringDecoder.decode("") + resolveInfo.serviceInfo.name);
        } else {
            // Below API 26 the check is coarser: a candidate counts as running when any running
            // service shares its package name, whatever its class.
            List<String> runningServices = new ArrayList<>();

            ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder.decode(""));
            List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfos)
                runningServices.add(runningServiceInfo.service.getPackageName());

            for (ResolveInfo resolveInfo : resolveInfos)
                if (runningServices.contains(resolveInfo.serviceInfo.packageName))
                    a11yServiceRunning |= true;
        }

        return a11yServiceRunning;
    }
}
