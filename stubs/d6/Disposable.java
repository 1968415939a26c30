/*
 * Stand-in for RxJava 2's Disposable under the obfuscated package name that app/serialized/SerializedObserver
 * imports: a resource or subscription that can be disposed of.
 */
package d6;

public interface Disposable {

    /** Disposes of the resource; calling it again has no further effect. */
    void dispose();

    /** Whether dispose has been called. */
    boolean isDisposed();
}
