/*
 * Application subclass that tracks live activities and fragments in two lists, runs startup work
 * on a three-thread pool, and intercepts crashes. Lifecycle callbacks add each created activity to
 * activityStack, except two excluded types, and remove it when it is destroyed. Fragments are
 * pushed and removed only by callers. Startup posts a loop onto the main thread that re-enters
 * Looper.loop() after every thrown error, so a main-thread exception goes to handleCrash instead
 * of ending the process. Crash reports combine the activity list, stack traces and encoded
 * settings, and teardown stops the app's services and may kill the process.
 */
package me.taldano.bmap;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.baidu.haotian.HaotianService;
import com.baidu.haotian.sso.HTSSOManager;
import com.hjq.toast.ToastUtils;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import app.codec.StringDecoder;
import app.dao.FavoriteCounter;
import app.literals.AppState;
import app.navi.CompassActivity;
import navi.TransientActivity;
import app.pay.Base64Codec;
import app.speech.NaviVoicePlayer;
import app.sync.AppStorage;
import app.sync.SettingsStore;
import app.track.NotificationHelper;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.JsonUtils;
import app.util.StringUtils;
import app.util.TaskExecutor;
import app.util.ThemeManager;
import app.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.taldano.bmap.services.AimlessModeServices;
import me.taldano.bmap.services.ForegroundBlindServices;
import me.taldano.bmap.services.ForegroundServices;
import me.taldano.bmap.services.OnePixelWindowService;
import me.taldano.bmap.services.RemindBusServices;
import me.taldano.bmap.services.RemindLocationServices;
import me.taldano.bmap.ui.BaseScreenA;

public class BMapApplication extends Application
        implements Application.ActivityLifecycleCallbacks,
        Thread.UncaughtExceptionHandler, LifecycleObserver {

    /**
     * Flipped by the process-wide lifecycle observer below, so it reflects the whole app leaving
     * or entering the foreground, not any single activity.
     */
    public static boolean inBackground;

    /**
     * Assigned at the start of onCreate and null before it, so static callers must not run
     * earlier.
     */
    public static BMapApplication instance;

    /**
     * Created lazily in onActivityCreated and kept in creation order, so the last element counts
     * as the top; every reader checks for null because no activity may have been created yet.
     */
    public LinkedList<Activity> activityStack;

    /**
     * Filled only through pushFragment; no lifecycle callback prunes it, so callers must pair each
     * push with removeFragment.
     */
    public LinkedList<Fragment> fragmentStack;

    /**
     * System.exit(0) runs only if the process is still alive after the kill request.
     */
    public static void exitProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Prepares a Looper on the calling worker thread so the toast can be posted from it, then
     * blocks in Looper.loop(); the thread never returns from this method, so it must run on a
     * disposable task.
     */
    public static void showCrashFile(File f) {
        Looper.prepare();
        ToastUtils.show(StringDecoder.decode("") + f.getPath());
        Looper.loop();
    }

    /**
     * Each service is looked up by class name and stopped only if it is running. HaotianService is
     * stopped only when isCloseHaoTian is true, and all notifications from NotificationHelper are
     * cancelled in every case.
     */
    public void stopAllServices(boolean isCloseHaoTian) {
        // 停止逍遙模式
        if (AppUtils.isServiceRunning(this, AimlessModeServices.class.getName())) {
            Intent it = new Intent(this, AimlessModeServices.class);
            BMapApplication.this.stopService(it);
        }
        // 停止公交提醒
        if (AppUtils.isServiceRunning(this, RemindBusServices.class.getName())) {
            Intent it = new Intent(this, RemindBusServices.class);
            BMapApplication.this.stopService(it);
        }
        // 停止目的地提醒
        if (AppUtils.isServiceRunning(this, RemindLocationServices.class.getName())) {
            Intent it = new Intent(this, RemindLocationServices.class);
            BMapApplication.this.stopService(it);
        }
        // 取消常驻通知
        if (AppUtils.isServiceRunning(this, ForegroundServices.class.getName())) {
            Intent it = new Intent(this, ForegroundServices.class);
            BMapApplication.this.stopService(it);
        }

        // 常驻黑幕通知
        if (AppUtils.isServiceRunning(this, ForegroundBlindServices.class.getName())) {
            Intent it = new Intent(this, ForegroundBlindServices.class);
            BMapApplication.this.stopService(it);
        }

        // 防熄屏
        if (AppUtils.isServiceRunning(this, OnePixelWindowService.class.getName())) {
            Intent it = new Intent(this, OnePixelWindowService.class);
            this.stopService(it);
        }

        if (isCloseHaoTian) {
            if (AppUtils.isServiceRunning(this, HaotianService.class.getName())) {
                Intent it = new Intent(this, HaotianService.class);
                this.stopService(it);
            }
        }

        NotificationHelper.getInstance(this).cancelAll();
    }

    /**
     * Deletes any earlier copy, writes the asset with the same name into the files directory and
     * unzips it there. On IOException it falls back to a shell command built from decoded strings,
     * the file name and the files-directory path, and only logs if that fails too.
     */
    public final void extractDataFile() {
        final String fileName = StringDecoder.decode("");
        try {
            File outputFile = new File(getFilesDir(), fileName);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            FileUtils.writeStringToFile(outputFile, FileUtils.readAssetToString(this, fileName));
            ZipUtils.unzip(outputFile, outputFile.getParentFile());
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.logError(e.getLocalizedMessage());
            try {
                Runtime.getRuntime().exec(StringDecoder.decode("") + fileName + StringDecoder.decode("") + getFilesDir().getPath());
            } catch (IOException e1) {
                e1.printStackTrace();
                AppLogger.logError(e1.getLocalizedMessage());
            }
        }
    }

    /**
     * Removal is by equality and does nothing when the list was never created.
     */
    public void removeFragment(Fragment fragment) {
        if (fragmentStack != null) {
            fragmentStack.remove(fragment);
        }
    }

    /**
     * Builds and logs a report; the save step uploads only when the auto-update setting is on.
     * With no tracked activities nothing is on screen, so it stops every service, including
     * HaotianService, and kills the process with status -1. Otherwise it returns, and
     * runMainLooper re-enters the loop so the app keeps running.
     */
    public final void handleCrash(Throwable e) {
        final String cookie = buildCrashReport(e);
        if (StringUtils.isNullOrEmpty(cookie))
            return;

        AppLogger.logError(cookie);
        AppLogger.saveAndMaybeUpload(this, cookie,
                SettingsStore.getInstance().isAutoUpdate());

        if (activityStack == null || activityStack.isEmpty()) {
            stopAllServices(true);
            System.gc();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(-1);
            return;
        }

        // Toasts appear only on the main thread; a decoded marker found in the report picks which
        // of the two messages is shown.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (cookie.contains(StringDecoder.decode(""))) {
                ToastUtils.show(StringDecoder.decode(""));
            } else if (!cookie.contains(StringDecoder.decode(""))) {
                ToastUtils.show(StringDecoder.decode(""));
            }
        }
        // Fall through to the Looper loop
    }

    /**
     * MultiDex must be installed here, before onCreate, so classes from secondary dex files can
     * load.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void pushFragment(Fragment fragment) {
        if (fragmentStack == null) {
            fragmentStack = new LinkedList<>();
        }
        fragmentStack.add(fragment);
    }

    /**
     * Runs on a pool thread. A process whose name lookup fails counts as not a sub-process, so the
     * crash-catching main loop is still scheduled for it.
     */
    private void initMainProcess() {
        ToastUtils.init(this);
        AppLogger.setEnabled(false);

        int pid = android.os.Process.myPid();
        if (!isSubProcess(this, pid)) {
            getInstance().scheduleMainLoop();
        }
    }

    /**
     * Re-extracts when the path is missing, when a plain file sits there (it is deleted first), or
     * when the directory cannot be listed or holds fewer than 30 entries. For example, 29 entries
     * trigger extraction and 30 do not.
     */
    public void ensureDataFile() {
        final File outputFile = new File(getFilesDir(), StringDecoder.decode(""));
        if (!outputFile.exists()) {
            extractDataFile();
            return;
        }
        if (!outputFile.isDirectory()) {
            outputFile.delete();
            extractDataFile();
            return;
        }
        if (outputFile.listFiles() == null || outputFile.listFiles().length < 30)
            extractDataFile();
    }

    /**
     * @param finish 是否在延时后结束进程
     */
    public void quitApp(boolean finish) {
        // Records the exit time, releases the voice player and shuts down the shared executor
        // before any teardown.
        AppState.setLastExitTime(System.currentTimeMillis());
        NaviVoicePlayer.getInstance().destroy();
        TaskExecutor.getInstance().shutdown();

        // Errors from SSO uninit are swallowed; the logged-in flag is cleared only when unInit
        // returns normally.
        if (AppState.isSsoLoggedIn()) {
            try {
                HTSSOManager.unInit(this);
                AppState.setSsoLoggedIn(false);
            } catch (Throwable ignored) {
            }
        }

        this.stopAllServices(true);

        // If no activity has ever been created there is nothing to finish, so the process is
        // killed at once.
        if (activityStack == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            for (Activity activity : activityStack) {
                activity.finish();
            }
            activityStack.clear();
        }
        // The 600 ms delay gives finishing activities time to run their teardown before the
        // process is killed.
        if (finish) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                exitProcess();
            }, 600);
        }
    }

    /**
     * Only the first non-finishing activity whose exact class matches is finished; subclasses do
     * not match. Removal from the list is left to onActivityDestroyed.
     */
    public void finishActivity(Class activity) {
        if (activityStack != null) {
            for (Activity android : activityStack) {
                if (android != null && !android.isFinishing()) {
                    if (android.getClass().equals(activity)) {
                        android.finish();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The list is cleared at once, so the later onActivityDestroyed removals find nothing to
     * remove.
     */
    public void finishAllActivities() {
        if (activityStack != null) {
            for (Activity allActivity : activityStack) {
                allActivity.finish();
            }
            activityStack.clear();
        }
    }

    /**
     * For each attached fragment of an exact listed class, it uses the parent's manager when the
     * parent is attached and added, otherwise the activity's manager if the activity is not
     * finishing. It commits the removal synchronously and drops the fragment from the list.
     * Fragments with no usable manager stay tracked and are not counted; with two matches, one in
     * a finishing activity, it returns 1.
     */
    public int removeFragmentsByClass(Class... fragment) {
        int count = 0;
        if (fragmentStack != null && !fragmentStack.isEmpty() && fragment != null && fragment.length > 0) {
            Iterator<Fragment> iterator = fragmentStack.iterator();
            while (iterator.hasNext()) {
                Fragment next = iterator.next();
                for (Class aClass : fragment) {
                    if (next != null && !next.isDetached() && next.getClass().equals(aClass)) {
                        FragmentManager fragmentManager = null;
                        if (next.getParentFragment() != null && !next.getParentFragment().isDetached() && next.getParentFragment().isAdded()) {
                            fragmentManager = next.getParentFragmentManager();
                        } else if (next.getActivity() != null && !next.getActivity().isFinishing()) {
                            fragmentManager = next.getActivity().getSupportFragmentManager();
                        }
                        if (fragmentManager != null) {
                            fragmentManager.beginTransaction().remove(next).commitNowAllowingStateLoss();
                            iterator.remove();
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Returns the oldest matching activity that is not finishing, or null.
     */
    public Activity findActivity(Class activity) {
        if (activityStack != null) {
            for (Activity android : activityStack) {
                if (android != null && !android.isFinishing()) {
                    if (android.getClass().equals(activity)) {
                        return android;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The most recently created activity that is still tracked; excluded types are never returned.
     */
    public Activity getTopActivity() {
        if (activityStack != null && !activityStack.isEmpty()) {
            return activityStack.getLast();
        }
        return null;
    }

    /**
     * The activity just below the top; for a list of 3 that is index 1. It returns null for fewer
     * than 2.
     */
    public Activity getPreviousActivity() {
        if (activityStack != null && !activityStack.isEmpty() && activityStack.size() > 1) {
            return activityStack.get(activityStack.size() - 2);
        }
        return null;
    }

    public Fragment getTopFragment() {
        if (fragmentStack != null && !fragmentStack.isEmpty()) {
            return fragmentStack.getLast();
        }
        return null;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (activityStack == null) {
            activityStack = new LinkedList<>();
        }
        // CompassActivity and TransientActivity are never tracked, so top, previous and crash
        // reports skip them.
        if (!(activity instanceof CompassActivity) && !(activity instanceof TransientActivity)) {
            activityStack.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activityStack != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * Strips three decoded keys from every activity's saved state before it is stored, so a
     * restored activity does not receive those entries.
     */
    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        if (outState != null) {
            outState.remove(StringDecoder.decode(""));
            outState.remove(StringDecoder.decode(""));
            outState.remove(StringDecoder.decode(""));
        }
    }

    /**
     * MMKV and the activity callbacks are set up synchronously before any activity can start. The
     * three pool tasks then run concurrently with no order among them, and shutdown lets queued
     * tasks finish while accepting no more.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this, MMKVLogLevel.LevelNone);
        registerActivityLifecycleCallbacks(this);
        ExecutorService initService = Executors.newFixedThreadPool(3);
        // 初始化 Sdk 放到子线程
        initService.execute(this::initSdks);
        initService.execute(this::initMainProcess);
        initService.execute(this::ensureDataFile);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        initService.shutdown();
    }

    /**
     * Produces one line per tracked activity (local class name, screen type for BaseScreenA,
     * decoded separator), then the stack text, then Base64 of the settings JSON. Each cause is
     * also printed on its own after the full trace.
     */
    @NonNull
    public final String buildCrashReport(@NonNull Throwable e) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        e.printStackTrace(writer);
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(writer);
            cause = cause.getCause();
        }
        writer.close();
        StringBuilder builder = new StringBuilder();
        if (getActivityStack() != null && !getActivityStack().isEmpty()) {
            for (Activity activity : getActivityStack()) {
                builder.append(activity.getLocalClassName());
                if (activity instanceof BaseScreenA) {
                    builder.append(((BaseScreenA) activity).getScreenType());
                } else {
                    builder.append("");
                }
                builder.append(StringDecoder.decode(""));
            }
        }
        return builder.toString() + "\n" + stringWriter.toString()
                + "\n" + Base64Codec.encode(JsonUtils.toJson(
                        SettingsStore.getInstance().collectSettings()
                ).getBytes());
    }

    /**
     * First attached fragment of the exact class, in push order.
     */
    public Fragment findFragment(Class fragment) {
        if (fragmentStack != null) {
            for (Fragment item : fragmentStack) {
                if (item != null && !item.isDetached() && item.getClass().equals(fragment)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Second-to-last fragment only if it is attached; a detached one yields null rather than a
     * further search.
     */
    public Fragment getPreviousFragment() {
        if (fragmentStack != null) {
            int index = fragmentStack.size() - 2;
            if (index >= 0) {
                Fragment fragment = fragmentStack.get(index);
                if (fragment != null && !fragment.isDetached()) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Posted to the main thread, so the nested Looper.loop() takes over its message dispatch. Any
     * Throwable from a message lands in the catch and is handled, and the loop restarts. It also
     * installs this object as the handler for other threads.
     */
    private void runMainLooper() {
        Thread.setDefaultUncaughtExceptionHandler(this);
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable e) {
                handleCrash(e);
            }
        }
    }

    /**
     * A null process name gives false.
     */
    public final boolean isSubProcess(Context context, int pid) {
        String processName = getProcessName(context, pid);
        return processName != null && processName.endsWith(StringDecoder.decode(""));
    }

    /**
     * Requires an exact match with the decoded process name.
     */
    public final boolean isMainProcess(Context context, int pid) {
        return StringDecoder.decode("").equals(getProcessName(context, pid));
    }

    /**
     * Casts a system service looked up by a decoded name and returns the name of the running
     * process with a matching pid, or null when the manager, the list or a match is missing.
     */
    public final String getProcessName(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder.decode(""));
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> procInfo = activityManager.getRunningAppProcesses();
        if (procInfo == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo runningProcess : procInfo) {
            if (runningProcess.pid == pid) {
                return runningProcess.processName;
            }
        }
        return null;
    }

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        // On the main thread it writes the report to a log file and shows its path from a pool
        // thread. It then sleeps 2 s so the toast can appear before activities are finished,
        // services are stopped and the process is killed with -1. Other threads go to handleCrash,
        // which may keep the process alive.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            final String cookie = buildCrashReport(e);
            if (!StringUtils.isNullOrEmpty(cookie)) {
                final File crashFile = AppLogger.buildLogEntry(this, cookie);
                TaskExecutor.getInstance().execute(() -> showCrashFile(crashFile));
                try { // 阻塞一点时间等待
                    Thread.sleep(2000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            } else {
                e.printStackTrace();
            }
            finishAllActivities();
            stopAllServices(true);
            System.gc();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(-1);
        } else {
            handleCrash(e);
        }
    }

    /**
     * Posting is needed because the caller runs on a pool thread and the loop must run on the main
     * thread.
     */
    public void scheduleMainLoop() {
        new Handler(Looper.getMainLooper()).post(this::runMainLooper);
    }

    public boolean hasNoFragments() {
        return fragmentStack == null || fragmentStack.isEmpty();
    }

    public boolean isDebugMode() {
        return false;
    }

    public static boolean isInBackground() {
        return inBackground;
    }

    public boolean hasActivity(Class activity) {
        if (activityStack != null) {
            for (Activity item : activityStack) {
                if (item != null && !item.isFinishing() && item.getClass().equals(activity)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasFragment(Class fragment) {
        if (fragmentStack != null) {
            for (Fragment item : fragmentStack) {
                if (item != null && !item.isDetached() && item.getClass().equals(fragment)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the live list, not a copy, and null before the first activity is created.
     */
    public List<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * Checks the same six services that stopAllServices stops, but not HaotianService.
     */
    public boolean isAnyServiceRunning() {
        // 检测服务是否正在运行
        return AppUtils.isServiceRunning(this, AimlessModeServices.class.getName())
                || AppUtils.isServiceRunning(this, RemindBusServices.class.getName())
                || AppUtils.isServiceRunning(this, RemindLocationServices.class.getName())
                || AppUtils.isServiceRunning(this, ForegroundServices.class.getName())
                || AppUtils.isServiceRunning(this, ForegroundBlindServices.class.getName())
                || AppUtils.isServiceRunning(this, OnePixelWindowService.class.getName());
    }

    /**
     * The four empty callbacks are required by ActivityLifecycleCallbacks; only create, destroy
     * and save-state are used.
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    public static BMapApplication getInstance() {
        return instance;
    }

    /**
     * Process lifecycle sends ON_START when the app's first activity starts and ON_STOP a short
     * delay after the last one stops.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        BMapApplication.inBackground = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        BMapApplication.inBackground = true;
    }

    /**
     * Returns the live list, null until the first push.
     */
    public LinkedList<Fragment> getFragmentStack() {
        return fragmentStack;
    }

    /**
     * Copies login info, navigation mode and map type into AppState and applies night mode; it
     * runs concurrently with the other startup tasks.
     */
    public void initSdks() {
        AppState.setLoginInfo(AppStorage.getInstance().getLoginInfo());
        AppState.setNavMode(SettingsStore.getInstance().getNavMode());
        AppState.setMapType(SettingsStore.getInstance().getMapType());
        ThemeManager.updateNightMode(this);
        new FavoriteCounter(this).init();
    }
}
