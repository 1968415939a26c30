package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's one place for running work off and on the main thread: background work goes to a shared
 * thread pool, main-thread work is posted through a Handler of the main Looper (now or after a delay).
 * Delayed background work waits on the main Handler and then goes to the pool.
 */
public final class TaskExecutor {

    private static volatile TaskExecutor instance;

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile ExecutorService executor = newPool();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /** The background pool itself, for callers that hand it their work directly. */
    public static ExecutorService getExecutor() {
        return getInstance().pool();
    }

    /** Same as {@link #getExecutor()}. */
    public static ExecutorService getDefault() {
        return getExecutor();
    }

    private static ExecutorService newPool() {
        ThreadFactory factory = r -> {
            Thread t = new Thread(r, "task-" + THREAD_COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
        return Executors.newCachedThreadPool(factory);
    }

    private ExecutorService pool() {
        ExecutorService current = executor;
        if (current.isShutdown()) {
            synchronized (this) {
                if (executor.isShutdown()) {
                    executor = newPool();
                }
                current = executor;
            }
        }
        return current;
    }

    // ---- background ----

    /** Runs the task on a background thread. */
    public void execute(Runnable task) {
        if (task != null) {
            pool().execute(task);
        }
    }

    public void runInBackground(Runnable task) {
        execute(task);
    }

    public void executeInBackground(Runnable task) {
        execute(task);
    }

    /** Runs the task on a background thread after a short pause (300 ms), letting the screen settle first. */
    public void executeDelayed(Runnable task) {
        if (task != null) {
            mainHandler.postDelayed(() -> execute(task), 300L);
        }
    }

    // ---- main thread ----

    /** Runs the task on the main thread; at once when called on it. */
    public void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public void runOnMain(Runnable task) {
        runOnUiThread(task);
    }

    /** Posts the task to the main thread's queue (runs after the current message). */
    public void post(Runnable task) {
        if (task != null) {
            mainHandler.post(task);
        }
    }

    public void postToMain(Runnable task) {
        post(task);
    }

    /** Runs the task on the main thread after the given milliseconds. */
    public void postDelayed(long delayMillis, Runnable task) {
        if (task != null) {
            mainHandler.postDelayed(task, delayMillis);
        }
    }

    public void runDelayed(long delayMillis, Runnable task) {
        postDelayed(delayMillis, task);
    }

    public void schedule(long delayMillis, Runnable task) {
        postDelayed(delayMillis, task);
    }

    public void scheduleDelayed(long delayMillis, Runnable task) {
        postDelayed(delayMillis, task);
    }

    /** Drops the posted main-thread work and stops the pool (the app quits); a later call starts a new pool. */
    public void shutdown() {
        mainHandler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
    }
}
