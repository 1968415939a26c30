// Stand-in for the Tencent LBS search SDK: how an answer reaches the app (on the main thread).
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener<T> {
    void onSuccess(int statusCode, T object);

    void onFailure(int statusCode, String message, Throwable throwable);
}
