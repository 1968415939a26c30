/*
 * Stand-in for the OkGo HTTP library (com.lzy.okgo; not served), own replacement: the base of a request being
 * built (url, tag, client, headers, params), sent through okhttp 3.14.9 either at once (execute()) or in the
 * background with a callback on the main thread (execute(callback)). A request that fails on the network is
 * sent again up to the retry count; HTTP 404 and 5xx answers count as errors.
 */
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public abstract class Request<T, R extends Request<T, R>> {

    protected final String url;
    protected Object tag;
    protected OkHttpClient client;
    protected int retryCount;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();

    protected Request(String url) {
        this.url = url;
        this.retryCount = OkGo.getInstance().getRetryCount();
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    /** A tag for the okhttp call (okhttp3.Request.tag()). */
    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** Sends this request through the given client instead of OkGo's. */
    public R client(OkHttpClient client) {
        this.client = client;
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return self();
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return self();
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return self();
    }

    public R params(String key, long value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return self();
    }

    public R params(String key, float value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return self();
    }

    public R params(String key, double value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return self();
    }

    public R params(String key, boolean value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return self();
    }

    /** Puts the method, url and body (from the params) on the builder. */
    protected abstract void fill(okhttp3.Request.Builder builder, HttpUrl httpUrl);

    /** The okhttp request: OkGo's common headers, then this request's own; a header without a name is left out. */
    public okhttp3.Request buildRequest() {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        Map<String, String> all = new LinkedHashMap<>();
        HttpHeaders common = OkGo.getInstance().getCommonHeaders();
        if (common != null) {
            for (Map.Entry<String, String> e : common.entries()) {
                all.put(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, String> e : headers.entries()) {
            all.put(e.getKey(), e.getValue());
        }
        Headers.Builder hb = new Headers.Builder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (e.getKey().isEmpty()) {
                continue;
            }
            try {
                hb.addUnsafeNonAscii(e.getKey(), e.getValue());
            } catch (IllegalArgumentException ignored) {
                // not a valid header name: it can't go on the wire
            }
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().headers(hb.build());
        if (tag != null) {
            builder.tag(tag);
        }
        fill(builder, httpUrl);
        return builder.build();
    }

    private OkHttpClient client() {
        return client != null ? client : OkGo.getInstance().getOkHttpClient();
    }

    /** Sends the request now, on this thread, and returns the raw answer. */
    public okhttp3.Response execute() throws IOException {
        return client().newCall(buildRequest()).execute();
    }

    /** Sends the request in the background; the callback's methods then run on the main thread. */
    public void execute(final AbsCallback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        final okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            delivery.post(() -> callback.onError(Response.<T>error(e, null)));
            return;
        }
        final int maxRetries = retryCount;
        client().newCall(request).enqueue(new okhttp3.Callback() {
            private int retried;

            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && retried < maxRetries) {
                    retried++;
                    call.clone().enqueue(this);
                    return;
                }
                delivery.post(() -> callback.onError(Response.<T>error(e, null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    int code = raw.code();
                    if (code == 404 || code >= 500) {
                        IOException e = new IOException("network error! http response code is " + code + " " + raw.message());
                        delivery.post(() -> callback.onError(Response.<T>error(e, raw)));
                        return;
                    }
                    T body = callback.convertResponse(raw);
                    delivery.post(() -> callback.onSuccess(Response.success(body, raw)));
                } catch (Throwable t) {
                    delivery.post(() -> callback.onError(Response.<T>error(t, raw)));
                } finally {
                    raw.close();
                }
            }
        });
    }
}
