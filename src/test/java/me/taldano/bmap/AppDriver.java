package me.taldano.bmap;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.navi.LoginActivity;
import app.navi.MainActivity;
import app.util.NavHelper;

/**
 * Drives the running app in tests whose looper runs on its own thread (LooperMode.INSTRUMENTATION_TEST): starts the
 * launcher past the first-run setup, taps, waits, and starts the activities the app asks for as the system would.
 */
public final class AppDriver {

    public final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
    private boolean appLoopStarted;

    /** The launcher, past the first-run setup (Baidu map, privacy consent) when it shows. */
    public MainActivity startPastSetup() {
        MainActivity main = start();
        if (main.findViewById(R.id.radio_baidu) != null) {   // the first-run setup (kept done by later runs)
            passSetup(main, R.id.radio_baidu);
        }
        return main;
    }

    /** The launcher, as the app starts. */
    public MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = (MainActivity) launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idle(3000);
        return main;
    }

    /** Passes the first-run setup on the map engine of the radio button (radio_baidu, radio_amap, radio_tencent), with the privacy consent. */
    public void passSetup(Activity main, int engine) {
        tap(main, engine);
        tap(main, R.id.btn_enter);
        tap(main, R.id.check_agress);
        tap(main, R.id.btn_enter);
        idle(3000);
    }

    /** Closes this run's screens, so a later run's theme change finds none of them to recreate. */
    public void closeScreens() {
        for (Activity shown : new ArrayList<>(BMapApplication.getInstance().getActivityStack())) {
            onMain(shown::finish);
        }
        idle(500);
    }

    /**
     * What the main screen's user entry (lay_user) starts: the sign-in screen, or the user centre once signed in.
     * The entry itself first opens the bottom panel, whose state change hides the keyboard through a service of a
     * hidden name (null here) and stops the app; the screens are started through NavHelper, as the app's other
     * entries start them.
     */
    public <T extends Activity> T enter(Activity main, Class<T> type) {
        run(() -> {
            if (type == LoginActivity.class) {
                NavHelper.openLogin(main, null);
            } else {
                NavHelper.startPage(main, type, null, null);
            }
        });
        T started = started(type);
        assertNotNull(started);
        return started;
    }

    /** Taps the view until the app starts an activity of the type, then starts it as the system would. */
    public <T extends Activity> T open(Activity from, int id, Class<T> type) {
        for (int i = 0; i < 3; i++) {
            tap(from, id);
            T started = started(type);
            if (started != null) {
                return started;
            }
        }
        fail("no " + type.getSimpleName() + " was opened");
        return null;
    }

    /** The activity of the type the app asked to start, started as the system would (null: none asked). */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T started(Class<T> type) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            try {
                if (next.getComponent() != null && type.isAssignableFrom(Class.forName(next.getComponent().getClassName()))) {
                    T started = (T) launch(next);
                    idle(1500);
                    return started;
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    /**
     * Starts the intent's activity as the system would (created, started, resumed, shown, focused), on the main
     * thread: Robolectric's startActivitySync waits on the main looper from the test thread through a step that fails
     * ("Runnable is not in the queue") when it lands inside an activity recreation's idling.
     */
    public Activity launch(Intent intent) {
        awaitAppLoop();
        AtomicReference<Activity> launched = new AtomicReference<>();
        onMain(() -> {
            try {
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
                if (!screen.get().isFinishing()) {
                    screen.start().postCreate(null).resume().visible().windowFocusChanged(true).topActivityResumed(true);
                }
                launched.set(screen.get());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        return launched.get();
    }

    /**
     * The app's start posts, from its init thread, the main loop it runs in (BMapApplication.runMainLooper, which
     * never returns). A launch that idles the looper (Robolectric does when the window has no view root yet) before
     * that loop began would run it inside the launch, which then never ends; so the first launch waits until the main
     * thread runs that loop. The main thread is shared by the tests, and an earlier test's app loop stays on it, so
     * the sign is the one this app's loop gives first: it makes this app the default uncaught-exception handler.
     */
    private void awaitAppLoop() {
        if (appLoopStarted) {
            return;
        }
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && !appLoopRunning()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        appLoopStarted = true;
    }

    private static boolean appLoopRunning() {
        return Thread.getDefaultUncaughtExceptionHandler() == RuntimeEnvironment.getApplication();
    }

    public void run(Runnable action) {
        run(action, 300);
    }

    public void run(Runnable action, long ms) {
        onMain(action);
        idle(ms);
    }

    /**
     * Runs the action on the main thread and waits for it, through a plain post: Robolectric's runOnMainSync fails
     * ("Runnable is not in the queue") when it lands inside the idling of an activity's recreation.
     */
    public void onMain(Runnable action) {
        FutureTask<Void> task = new FutureTask<>(action, null);
        new Handler(Looper.getMainLooper()).post(task);
        try {
            task.get(30, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new AssertionError(e.getCause());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public void tap(Activity activity, int id) {
        run(() -> activity.findViewById(id).performClick());
        idle(200);
    }

    public void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        instrumentation.waitForIdleSync();
    }

    public void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** For what is read off the main thread (slowly on a busy machine): runs the looper until it is shown. */
    public void waitForLoad(BooleanSupplier shown) {
        for (int i = 0; i < 600 && !shown.getAsBoolean(); i++) {
            idle(100);
            try {
                Thread.sleep(50); // real time for the background thread (SystemClock's sleep is the test clock's)
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Whether a view of the type is shown (visible, in visible parents) on the activity's window. */
    public static boolean shows(Activity activity, Class<?> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    private static boolean find(View view, Class<?> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
