/*
 * Stand-in for the OkGo HTTP library (com.lzy.okgo; not served), own replacement: the base of every request
 * callback. convertResponse turns the HTTP answer into the body on a network thread; onSuccess, onError and
 * downloadProgress then run on the main thread.
 */
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    /** Reads the HTTP answer into the body type; runs on a network thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    /** The converted answer; main thread. */
    public abstract void onSuccess(Response<T> response);

    /** The request failed (network error, HTTP 404 or 5xx, or a conversion error); main thread. */
    public void onError(Response<T> response) {
        Throwable e = response == null ? null : response.getException();
        Log.w("OkGo", "request failed: " + e, e);
    }

    /** Download progress; main thread. */
    public void downloadProgress(Progress progress) {
    }
}
