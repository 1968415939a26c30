/*
 * Wraps an Observer so its onNext, onError and onComplete calls never overlap, even when upstream
 * calls come from several threads. The thread that finds emitting false claims it and delivers
 * directly. Any thread arriving meanwhile queues its event as a NotificationLite entry, and the
 * emitting thread drains that queue in drainLoop before releasing the flag. done marks that a
 * terminal event has been taken, after which further values are dropped.
 */
package app.serialized;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.internal.util.NotificationLite;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Serializes access to the Observer, even cross multiple events and threads.
 *
 * @param <T> the value type
 */
public final class SerializedObserver<T> implements Observer<T>, Disposable {
    public static final int bufferSize = 4;
    public final Observer<? super T> downstream;
    public final boolean delayError;

    public Disposable upstream;
    public boolean emitting;
    public AppendOnlyLinkedArrayList<Object> queue;
    /**
     * Volatile so the checks made before taking the lock see a terminal event set by another
     * thread.
     */
    public volatile boolean done;

    /**
     * Construct a SerializedObserver by wrapping the given actual Observer.
     *
     * @param actual the actual Observer to wrap, not null (not verified)
     */
    public SerializedObserver(Observer<? super T> actual) {
        this(actual, false);
    }

    /**
     * Construct a SerializedObserver by wrapping the given actual Observer
     * and optionally delaying the errors till all regular values have been emitted
     * from the internal buffer.
     *
     * @param actual     the actual Observer to wrap, not null (not verified)
     * @param delayError if true, errors are emitted after regular values have been emitted
     */
    public SerializedObserver(Observer<? super T> actual, boolean delayError) {
        this.downstream = actual;
        this.delayError = delayError;
    }

    @Override
    public void onSubscribe(Disposable s) {
        // validate accepts only the first Disposable; downstream receives this wrapper, so its
        // dispose goes through here.
        if (DisposableHelper.validate(this.upstream, s)) {
            this.upstream = s;
            this.downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        // A null value breaks the stream's contract, so upstream is cancelled and the error goes
        // through onError like any other.
        if (t == null) {
            upstream.dispose();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }

        synchronized (this) {
            if (done) {
                return;
            }

            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }

            emitting = true;
        }
        // Delivery happens outside the lock so a slow downstream doesn't block other producers,
        // which only queue while emitting is true.
        downstream.onNext(t);
        drainLoop();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            // An error after termination can't go downstream, so it goes to the global RxJava
            // error handler.
            RxJavaPlugins.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                if (emitting) {
                    done = true;
                    AppendOnlyLinkedArrayList<Object> q = queue;
                    if (q == null) {
                        q = new AppendOnlyLinkedArrayList<>(4);
                        queue = q;
                    }
                    Object error = NotificationLite.error(t);
                    // With delayError the error waits behind values already queued; otherwise
                    // setFirst writes it into the queue's first slot so the drain reaches it
                    // first.
                    if (delayError) {
                        q.add(error);
                    } else {
                        q.setFirst(error);
                    }
                    return;
                }
                done = true;
                // emitting stays true after a terminal event, so no later call can claim delivery.
                emitting = true;
                reportError = false;
            }
        }
        if (reportError) {
            RxJavaPlugins.onError(t);
        } else {
            downstream.onError(t);
        }
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<>(4);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }
            done = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    @Override
    public void dispose() {
        // Needs onSubscribe to have run, since upstream is null before that.
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    public void drainLoop() {
        AppendOnlyLinkedArrayList<Object> q;
        for (;;) {
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            // accept delivers each queued entry in order and returns true on a terminal one; the
            // loop then exits with emitting still true, keeping the wrapper closed.
            if (q.accept(downstream)) {
                return;
            }
        }
    }
}
