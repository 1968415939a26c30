/*
 * Sets up storage and the map SDKs at startup, keeps an ordered list of open activities through
 * the lifecycle callbacks, and tracks whether the app is in the background. Startup work is split
 * between the main thread and a two-thread pool, which installs the crash logger, the main-looper
 * guard and the default uncaught-exception handler. A crash becomes a report of the open
 * activities plus the stack trace, and then either the top activity is finished or the whole
 * process is torn down. The exit helpers finish every tracked activity, stop the known background
 * services and kill the process, either at once or after polling until the app is idle.
 */
package me.taldano.bmap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.Toast;

import com.amap.api.maps.MapsInitializer;
import com.baidu.haotian.sso.HTSSOManager;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import text.TextLookup;

import screens.LauncherActivity;
import screens.PlainActivity;
import screens.TransparentActivity;

import map.MapActivity;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import multidex.MultiDexInstaller;

import report.ErrorReporter;

import app.sync.SettingsStore;
import settings.ConfigManager;

import me.taldano.bmap.services.AimlessModeServices;
import me.taldano.bmap.services.ForegroundBlindServices;
import me.taldano.bmap.services.ForegroundServices;
import me.taldano.bmap.services.OnePixelWindowService;
import me.taldano.bmap.services.RemindServices;
import me.taldano.bmap.ui.ThemedActivity;

import provider.MapProvider;

import cleanup.ServiceCleaner;

import v1.j_2;
import v1.m_2;
import v1.u_2;
import v1.v_2;

import utils.CrashLogger;
import utils.ForegroundUtils;
import utils.ServiceUtils;
import app.util.StringUtils;

/**
 * One instance serves as the activity-lifecycle callback, the default uncaught-exception handler
 * and the tracker of the background flag.
 */
public class BmapApp extends Application implements Application.ActivityLifecycleCallbacks, Thread.UncaughtExceptionHandler, m_2 {

    /**
     * Gives the same result as isInBackground; both read the static flag that onForeground and
     * onBackground write.
     */
    public static boolean isBackground() {
        return inBackground;
    }

    public static BmapApp getInstance() {
        return instance;
    }

    public static boolean isInBackground() {
        return inBackground;
    }

    /**
     * Ordered oldest to newest: onActivityCreated appends and onActivityDestroyed removes, so
     * getLast is the newest tracked activity. It stays null until the first activity is created,
     * which is why every reader checks it for null.
     */
    public LinkedList<Activity> activityStack;

    /**
     * Set at the start of onCreate and null before that.
     */
    public static BmapApp instance;
    /**
     * Read by the killAfterDelay polling threads as well as by the main thread.
     */
    public static boolean inBackground;

    /**
     * Stops startMainLooperGuard from posting a second looping runnable.
     */
    public boolean looperStarted = false;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, so it finishes before onCreate starts.
        MultiDexInstaller.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first so that getInstance works for any code that onCreate triggers below.
        instance = this;

        // Init MMKV
        MMKV.initialize(this, MMKVLogLevel.LevelNone);

        // Thread pool for concurrent initialization
        ExecutorService executor = Executors.newFixedThreadPool(2);

        // Core initialization tasks
        executor.execute(this::initBackgroundTasks);

        // Must be registered before the first activity is created, or that activity would be
        // missing from activityStack.
        registerActivityLifecycleCallbacks(this);
        v_2.g().getLifecycle().a(this);

        // Async init - crash handlers
        executor.execute(() -> {
            CrashLogger.init(false);
            // Called on a pool thread, but it only posts the guard to the main looper, so the loop
            // itself runs on the main thread.
            startMainLooperGuard();
            Thread.setDefaultUncaughtExceptionHandler(this);

            // Initialize HTSSOManager
            try {
                // Any failure here is swallowed so that startup goes on.
                HTSSOManager.init(BmapApp.this, TextLookup.get(""), TextLookup.get(""));
            } catch (Throwable ignored) {}
        });

        // Init map SDKs
        initMapSdk();

        // shutdown lets both queued tasks finish but does not wait for them, so the crash handlers
        // may still be pending when the first activity starts.
        executor.shutdown();
    }

    /**
     * Takes a cache directory from SettingsStore. With a usable path (one that exists or that
     * mkdirs creates), SDKInitializer gets the path and retries without it if that fails, and
     * MapsInitializer is pointed at a subfolder of the same path. With a null, empty or
     * uncreatable path, both SDKs start without a directory. Each SDK failure records a different
     * map type with ErrorReporter instead of propagating.
     */
    public void initMapSdk() {
        String mapCache = SettingsStore.getInstance().getStoragePath();
        if (mapCache != null && !mapCache.isEmpty()) {
            File dir = new File(mapCache);
            if (!dir.exists() && !dir.mkdirs()) {
                // A directory that cannot be created sends startup into the no-path branch just
                // below.
                mapCache = null;
            }
            if (mapCache != null) {
                // GCJ02 coordinates are set after each initialize call that succeeds.
                try { SDKInitializer.initialize(mapCache, this); SDKInitializer.setCoordType(CoordType.GCJ02); } catch (Throwable ignored) {
                    try { SDKInitializer.initialize(this); SDKInitializer.setCoordType(CoordType.GCJ02); } catch (Throwable ignored2) { ErrorReporter.setMapType(MapProvider.TYPE_AMAP); }
                }
                try { MapsInitializer.initialize(this); MapsInitializer.sdcardDir = mapCache + File.separator + TextLookup.get(""); } catch (RemoteException ignored) { ErrorReporter.setMapType(MapProvider.TYPE_TENCENT); }
            } else {
                try { SDKInitializer.initialize(this); SDKInitializer.setCoordType(CoordType.GCJ02); } catch (Throwable ignored) { ErrorReporter.setMapType(MapProvider.TYPE_AMAP); }
                try { MapsInitializer.initialize(this); } catch (RemoteException ignored) { ErrorReporter.setMapType(MapProvider.TYPE_TENCENT); }
            }
        } else {
            try { SDKInitializer.initialize(this); SDKInitializer.setCoordType(CoordType.GCJ02); } catch (Throwable ignored) { ErrorReporter.setMapType(MapProvider.TYPE_AMAP); }
            try { MapsInitializer.initialize(this); } catch (RemoteException ignored) { ErrorReporter.setMapType(MapProvider.TYPE_TENCENT); }
        }
    }

    /**
     * Runs on a pool thread; ConfigManager's map type is passed first, then SettingsStore's.
     */
    public void initBackgroundTasks() {
        ErrorReporter.setMapType(ConfigManager.getInstance().getMapType());
        ErrorReporter.setMapType(SettingsStore.getInstance().getMapType());

        // ForegroundUtils.init is called only on API level 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            ForegroundUtils.init(this);
        }
    }

    /**
     * Main Looper guard to catch unhandled exceptions
     */
    public void startMainLooperGuard() {
        if (looperStarted) return;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The posted runnable re-enters Looper.loop on the main thread. When a message throws, the
        // exception is caught here instead of ending the process, passed to handleCrash, and the
        // loop starts again, so the runnable never returns.
        mainHandler.post(() -> {
            // Keep the Looper running to prevent app from dying
            while (true) {
                try {
                    Looper.loop();
                } catch (Throwable e) {
                    handleCrash(e);
                }
            }
        });
        // Set right after posting rather than when the runnable runs, so a second call returns
        // even if the first post has not executed yet.
        looperStarted = true;
    }

    /**
     * Handle caught crash - log it and finish the top activity
     */
    private void handleCrash(Throwable e) {
        String crashInfo = buildCrashReport(e);
        if (!StringUtils.isEmpty(crashInfo)) {
            // Finish the top activity
            Activity topActivity = getTopActivity();
            if (topActivity != null) {
                if (activityStack != null) {
                    // Removed here as well as in onActivityDestroyed, so the emptiness check below
                    // already sees the stack without the finished activity.
                    activityStack.remove(topActivity);
                }
                topActivity.finish();
            }

            // Log the crash
            CrashLogger.log(crashInfo);
            CrashLogger.report(this, crashInfo, SettingsStore.getInstance().getCrashReportOption());

            // If no more activities, kill the process
            if (activityStack == null || activityStack.isEmpty()) {
                // Reached when the finished activity was the last tracked one or nothing was
                // tracked; otherwise the user stays on the previous activity and sees a toast.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(-1);
            } else {
                // App has activities - show toast
                Toast.makeText(this, TextLookup.get(""), Toast.LENGTH_SHORT).show();
            }
        } else {
            CrashLogger.log(TextLookup.get("") + crashInfo);
        }
    }

    /**
     * Stops each of the five services that ServiceUtils reports as running, then clears
     * ServiceCleaner. Called from exitApp, from the idle kill and from main-thread uncaught
     * exceptions before the process is killed.
     */
    public void stopBackgroundServices() {
        if (ServiceUtils.isServiceRunning(this, AimlessModeServices.class.getName())) {
            stopService(new Intent(this, AimlessModeServices.class));
        }

        if (ServiceUtils.isServiceRunning(this, RemindServices.class.getName())) {
            stopService(new Intent(this, RemindServices.class));
        }

        if (ServiceUtils.isServiceRunning(this, ForegroundServices.class.getName())) {
            stopService(new Intent(this, ForegroundServices.class));
        }

        if (ServiceUtils.isServiceRunning(this, ForegroundBlindServices.class.getName())) {
            stopService(new Intent(this, ForegroundBlindServices.class));
        }

        if (ServiceUtils.isServiceRunning(this, OnePixelWindowService.class.getName())) {
            stopService(new Intent(this, OnePixelWindowService.class));
        }

        ServiceCleaner.getInstance(this).clear();
    }

    /**
     * Stops at the first running service it finds; onBackground and killAfterDelay use the result
     * to decide whether the app is idle.
     */
    public boolean hasRunningServices() {
        return ServiceUtils.isServiceRunning(this, AimlessModeServices.class.getName())
                || ServiceUtils.isServiceRunning(this, RemindServices.class.getName())
                || ServiceUtils.isServiceRunning(this, ForegroundServices.class.getName())
                || ServiceUtils.isServiceRunning(this, ForegroundBlindServices.class.getName())
                || ServiceUtils.isServiceRunning(this, OnePixelWindowService.class.getName());
    }

    /**
     * With removeNotify true, services are stopped and the process is killed 600 ms later. With
     * false, activities are finished but services keep running, and killAfterDelay(60) kills the
     * process after 60 checks of 300 ms (about 18 s), provided its idle test still holds.
     */
    public void exitApp(boolean removeNotify) {
        // No activity has been created yet, so the process is killed at once.
        if (getActivities() == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

        if (removeNotify) {
            stopBackgroundServices();
        }

        if (activityStack != null) {
            for (Activity activity : activityStack) {
                activity.finish();
            }
            activityStack.clear();
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

        if (removeNotify) {
            // new Handler() binds to the calling thread's looper, so exitApp must run on a thread
            // that has one, normally the main thread.
            new Handler().postDelayed(() -> {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }, 600);
        } else {
            killAfterDelay(60);
        }
    }

    /**
     * Checks every 300 ms whether the app is idle and kills the process once
     * the given number of checks has passed.
     */
    public void killAfterDelay(int timeout) {
        new Thread() {
            @Override
            public void run() {
                int elapsed = 0;

                // The app counts as idle when no activity is tracked, or when the only tracked
                // activity is a MapActivity, the app is in the background and no listed service is
                // running. The loop ends as soon as this is false, so coming back to the
                // foreground cancels the kill; a timeout of zero or less starts no polling.
                while (timeout > 0 && (getActivities() == null || getActivities().isEmpty() || (findTypedActivity() != null && getActivities().size() == 1 && BmapApp.isBackground() && !hasRunningServices()))) {
                    try {
                        Thread.sleep(300);
                        elapsed++;

                        // After timeout checks, for example 500 × 300 ms = 150 s when started from
                        // onBackground, the idle test is run again and the kill is posted to the
                        // main thread.
                        if (elapsed >= timeout && (getActivities() == null || getActivities().isEmpty() || (findTypedActivity() != null && getActivities().size() == 1 && BmapApp.isBackground() && !hasRunningServices()))) {
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(() -> {
                                    finishAllActivities();
                                    stopBackgroundServices();
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(0);
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public List<Activity> getActivities() {
        return activityStack;
    }

    /**
     * The last element is the most recently created activity that is still tracked.
     */
    public Activity getTopActivity() {
        if (activityStack != null && !activityStack.isEmpty()) {
            return activityStack.getLast();
        }

        return null;
    }

    /**
     * Returns the entry before the last one, or null when fewer than two activities are tracked.
     */
    public Activity getPreviousActivity() {
        if (activityStack != null && !activityStack.isEmpty()) {
            if (activityStack.size() > 1) {
                return activityStack.get(activityStack.size() - 2);
            }
        }

        return null;
    }

    /**
     * finish only requests destruction; the list is cleared right away, so the later
     * onActivityDestroyed removals find nothing to remove.
     */
    public void finishAllActivities() {
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                activity.finish();
            }
            activityStack.clear();
        }
    }

    /**
     * Finishes only the first match in creation order. Classes must be equal, so subclasses of
     * type do not match, and entries already finishing are skipped.
     */
    public void finishActivity(Class type) {
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                if (activity != null && !activity.isFinishing() && activity.getClass().equals(type)) {
                    activity.finish();
                    return;
                }
            }
        }
    }

    /**
     * Uses the same matching rule as finishActivity: exact class, not already finishing.
     */
    public boolean isActivityOpen(Class type) {
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                if (activity != null && !activity.isFinishing() && activity.getClass().equals(type)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the earliest-created MapActivity, subclasses included, or null.
     */
    public MapActivity findTypedActivity() {
        if (activityStack != null && !activityStack.isEmpty()) {
            for (Activity activity : activityStack) {
                if (activity instanceof MapActivity) {
                    return (MapActivity) activity;
                }
            }
        }

        return null;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        String crashInfo = buildCrashReport(ex);
        if (!StringUtils.isEmpty(crashInfo)) {
            // The report is saved to a file, and its path is shown in the toast below.
            final File file = CrashLogger.saveToFile(this, crashInfo);

            new Thread() {
                @Override
                public void run() {
                    // The new thread has no looper yet, and Toast needs one on the thread that
                    // shows it.
                    Looper.prepare();

                    Toast.makeText(BmapApp.this, TextLookup.get("") + file.getPath(), Toast.LENGTH_SHORT).show();

                    Looper.loop();
                }
            }.start();

            try {
                // Keeps the crashing thread waiting two seconds so the toast can appear before the
                // process is killed below.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            ex.printStackTrace();
        }

        // Only a crash on the main thread tears the process down; a crash on another thread ends
        // after the report.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // LauncherActivity is never put in activityStack, so it is finished separately through
            // its static instance.
            if (LauncherActivity.instance != null && !LauncherActivity.instance.isFinishing() && !LauncherActivity.instance.isDestroyed()) {
                LauncherActivity.instance.finish();
            }

            finishAllActivities();
            stopBackgroundServices();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(-1);
            System.gc();
        }
    }

    /**
     * Builds a header from every tracked activity's local class name, followed by its theme id
     * when it is a ThemedActivity, with each entry closed by a TextLookup separator. A newline and
     * the stack traces come next; for tracked activities A then B, the header is A, separator, B,
     * separator, newline.
     */
    private String buildCrashReport(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);

        // Include cause if present
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();

        StringBuilder info = new StringBuilder();
        if (getActivities() != null && !getActivities().isEmpty()) {
            for (Activity activity : getActivities()) {
                info.append(activity.getLocalClassName());
                info.append(activity instanceof ThemedActivity ? ((ThemedActivity) activity).getThemeId() : "");
                info.append(TextLookup.get(""));
            }
        }

        return info.toString() + "\n" + sw.toString();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The list is created lazily when the first activity is created.
        if (activityStack == null) {
            activityStack = new LinkedList<>();
        }

        // Launcher, transparent and plain screens are skipped, so they never count in the idle
        // checks, the crash header or getTopActivity.
        if (!(activity instanceof LauncherActivity) && !(activity instanceof TransparentActivity) && !(activity instanceof PlainActivity)) {
            activityStack.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Removes three entries from every activity's saved state before it is kept.
        if (outState != null) {
            outState.remove(TextLookup.get(""));
            outState.remove(TextLookup.get(""));
            outState.remove(TextLookup.get(""));
        }

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activityStack != null) {
            // Removing an activity that was never tracked, such as a skipped screen, leaves the
            // list unchanged.
            activityStack.remove(activity);
        }
    }

    @u_2(j_2.a_2.ON_START)
    public void onForeground() {
        // Clearing the flag makes the idle test fail in any running killAfterDelay loop, which
        // ends that loop.
        inBackground = false;
    }

    @u_2(j_2.a_2.ON_STOP)
    public void onBackground() {
        inBackground = true;

        // Auto-cleanup on complete background without service
        if (getActivities() != null && getActivities().size() == 1 && !hasRunningServices()) {
            // With exactly one tracked activity and no running service, a 500-check watch of about
            // 150 s starts. It kills the process only if the idle test still holds at the end.
            killAfterDelay(500);
        }
    }

}
