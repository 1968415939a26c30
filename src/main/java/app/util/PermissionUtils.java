package app.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs an action once the permissions it needs are granted: asks for the missing ones (through the
 * screen of the given context) and runs the action on the main thread when all are given. When the user
 * refuses, the action does not run and a short notice says which permission is missing.
 */
public final class PermissionUtils {

    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private PermissionUtils() {
    }

    /** File access: needed before Android 11 for files outside the app's own folders. */
    private static String[] storage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new String[0];
        }
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    private static void runWith(Context context, Runnable action, String notice, String[]... groups) {
        if (context == null || action == null) {
            return;
        }
        List<String> all = new ArrayList<>();
        for (String[] group : groups) {
            all.addAll(Arrays.asList(group));
        }
        if (all.isEmpty()) {
            TaskExecutor.getInstance().runOnUiThread(action);
            return;
        }
        XXPermissions.with(context)
                .permission(all.toArray(new String[0]))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            action.run();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtils.show(notice);
                    }
                });
    }

    /** Runs the action with location permission. */
    public static void requestLocationPermission(Context context, Runnable action) {
        runWith(context, action, "需要定位权限", LOCATION);
    }

    /** Runs the action with location permission (position tracking and recording). */
    public static void requestPermission(Context context, Runnable action) {
        runWith(context, action, "需要定位权限", LOCATION);
    }

    /** Runs the action with file access. */
    public static void requestStorage(Context context, Runnable action) {
        runWith(context, action, "需要存储权限", storage());
    }

    public static void requestStoragePermission(Context context, Runnable action) {
        runWith(context, action, "需要存储权限", storage());
    }

    /** Runs the action with the app's basic permissions: location and file access. */
    public static void runWithPermission(Context context, Runnable action) {
        runWith(context, action, "需要定位和存储权限", LOCATION, storage());
    }
}
