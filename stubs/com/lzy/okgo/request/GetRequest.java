/*
 * Stand-in for the OkGo HTTP library (com.lzy.okgo; not served), own replacement: a GET request; the params go
 * into the url's query.
 */
package com.lzy.okgo.request;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected void fill(okhttp3.Request.Builder builder, HttpUrl httpUrl) {
        HttpUrl.Builder ub = httpUrl.newBuilder();
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            for (String value : e.getValue()) {
                ub.addQueryParameter(e.getKey(), value);
            }
        }
        builder.url(ub.build()).get();
    }
}
