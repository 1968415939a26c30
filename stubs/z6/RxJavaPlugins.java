/*
 * Stand-in for RxJava 2's RxJavaPlugins under the obfuscated package name that app/serialized/SerializedObserver
 * imports: only onError, the place where errors that can't be delivered any more end up.
 */
package z6;

public final class RxJavaPlugins {

    private RxJavaPlugins() {
    }

    /**
     * An error that no Observer can take any more (it came after a terminal event): printed and handed to the
     * current thread's uncaught-exception handler, as RxJava does when no error handler is installed.
     */
    public static void onError(Throwable error) {
        if (error == null) {
            error = new NullPointerException("onError called with null.");
        }
        error.printStackTrace();
        Thread current = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = current.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(current, error);
        }
    }
}
