/*
 * Stand-in for RxJava 2's DisposableHelper under the obfuscated package name that app/serialized/SerializedObserver
 * imports: only validate, the onSubscribe guard.
 */
package h6;

import d6.Disposable;
import z6.RxJavaPlugins;

public final class DisposableHelper {

    private DisposableHelper() {
    }

    /**
     * Whether {@code next} may be accepted as the upstream: it must not be null, and no upstream may be set
     * already (then {@code next} is disposed of and the protocol violation is reported).
     */
    public static boolean validate(Disposable current, Disposable next) {
        if (next == null) {
            RxJavaPlugins.onError(new NullPointerException("next is null"));
            return false;
        }
        if (current != null) {
            next.dispose();
            RxJavaPlugins.onError(new IllegalStateException("Disposable already set!"));
            return false;
        }
        return true;
    }
}
