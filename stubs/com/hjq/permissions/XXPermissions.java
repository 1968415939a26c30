/*
 * Stand-in for the XXPermissions library (com.hjq.permissions; not served), over the platform's permission
 * checks: a permission is granted when ContextCompat.checkSelfPermission says so. request asks for the missing
 * ones through the Activity (a headless fragment receives the result) and answers the callback on the main
 * thread; startPermissionActivity opens the app's settings page.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String... permissions) {
        if (permissions != null) {
            for (String p : permissions) {
                if (p != null && !this.permissions.contains(p)) {
                    this.permissions.add(p);
                }
            }
        }
        return this;
    }

    /**
     * Answers at once (on the main thread) when all are granted; otherwise asks for the missing ones through the
     * Activity and answers when the user has decided. Without an Activity to ask through, the missing ones are
     * denied.
     */
    public void request(OnPermissionCallback callback) {
        if (callback == null || permissions.isEmpty()) {
            return;
        }
        final List<String> requested = new ArrayList<>(permissions);
        final List<String> missing = new ArrayList<>();
        for (String p : requested) {
            if (!isGranted(context, p)) {
                missing.add(p);
            }
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (missing.isEmpty()) {
            main.post(() -> callback.onGranted(requested, true));
            return;
        }
        // A permission without a name can't be asked for: it stays denied.
        final List<String> askable = new ArrayList<>();
        for (String p : missing) {
            if (p != null && !p.isEmpty()) {
                askable.add(p);
            }
        }
        Activity activity = findActivity(context);
        if (!askable.isEmpty() && activity instanceof FragmentActivity && !activity.isFinishing()) {
            // Every missing permission is asked for through requestPermissions. XXPermissions
            // sends special permissions, such as overlay or all-files access, to their own
            // settings pages instead, and this stub does not.
            PermissionFragment.request((FragmentActivity) activity, requested, askable, callback);
            return;
        }
        main.post(() -> answer(null, requested, missing, callback));
    }

    public static boolean isGranted(Context context, String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        for (String p : permissions) {
            if (p == null || p.isEmpty() || ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The permissions argument is ignored, so this always opens the app's details page;
     * XXPermissions uses the permissions to pick a settings page that suits them.
     */
    public static void startPermissionActivity(Context context, String... permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startPermissionActivity(Context context, List<String> permissions) {
        startPermissionActivity(context, permissions == null ? new String[0] : permissions.toArray(new String[0]));
    }

    public static void startPermissionActivity(Fragment fragment, List<String> permissions) {
        startPermissionActivity(fragment.requireActivity(), permissions);
    }

    /** Tells the callback which of the requested permissions are granted and which denied. */
    static void answer(Activity activity, List<String> requested, List<String> asked, OnPermissionCallback callback) {
        Context context = activity;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : requested) {
            boolean ok = context != null ? isGranted(context, p) : !asked.contains(p);
            (ok ? granted : denied).add(p);
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            if (activity != null) {
                for (String p : denied) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                        never = true;
                        break;
                    }
                }
            }
            callback.onDenied(denied, never);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A headless fragment that asks for the permissions and receives the Activity's answer. */
    public static final class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE = 0x5A5A & 0xFFFF;

        private List<String> requested = Collections.emptyList();
        private List<String> missing = Collections.emptyList();
        private OnPermissionCallback callback;
        private boolean asked;

        static void request(FragmentActivity activity, List<String> requested, List<String> missing,
                            OnPermissionCallback callback) {
            PermissionFragment fragment = new PermissionFragment();
            fragment.requested = requested;
            fragment.missing = missing;
            fragment.callback = callback;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // re-created after a process restart without its request: nothing to ask for
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (callback != null && !asked) {
                asked = true;
                requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            OnPermissionCallback cb = callback;
            callback = null;
            Activity activity = getActivity();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            answer(activity, requested, Arrays.asList(permissions), cb);
        }
    }
}
