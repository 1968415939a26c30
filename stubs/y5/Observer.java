/*
 * Stand-in for RxJava 2's Observer under the obfuscated package name that app/serialized/SerializedObserver
 * imports: receives onSubscribe once, then any number of onNext, then at most one of onError/onComplete.
 */
package y5;

import d6.Disposable;

public interface Observer<T> {

    void onSubscribe(Disposable d);

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();
}
