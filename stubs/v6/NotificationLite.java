/*
 * Stand-in for RxJava 2's NotificationLite under the obfuscated package name that app/serialized/SerializedObserver
 * imports: onNext/onError/onComplete signals stored as plain objects in a queue and replayed to an Observer.
 */
package v6;

import y5.Observer;

public final class NotificationLite {

    private static final Object COMPLETE = new Object() {
        @Override
        public String toString() {
            return "NotificationLite.Complete";
        }
    };

    private static final class ErrorNotification {
        final Throwable error;

        ErrorNotification(Throwable error) {
            this.error = error;
        }

        @Override
        public String toString() {
            return "NotificationLite.Error[" + error + "]";
        }
    }

    private NotificationLite() {
    }

    /** An onNext signal: the value itself. */
    public static <T> Object next(T value) {
        return value;
    }

    /** An onError signal. */
    public static Object error(Throwable error) {
        return new ErrorNotification(error);
    }

    /** The onComplete signal. */
    public static Object complete() {
        return COMPLETE;
    }

    /**
     * Delivers a stored signal to the observer; returns true if it was a terminal one (onError or onComplete).
     */
    @SuppressWarnings("unchecked")
    public static <T> boolean acceptFull(Object signal, Observer<? super T> observer) {
        if (signal == COMPLETE) {
            observer.onComplete();
            return true;
        }
        if (signal instanceof ErrorNotification) {
            observer.onError(((ErrorNotification) signal).error);
            return true;
        }
        observer.onNext((T) signal);
        return false;
    }
}
