/*
 * Stand-in for the OkGo HTTP library (com.lzy.okgo; not served), own replacement: the base of requests with a
 * body (POST, PUT, DELETE). The params are sent as a form (application/x-www-form-urlencoded), or as
 * multipart/form-data when there are files to upload.
 */
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public abstract class BodyRequest<T, R extends BodyRequest<T, R>> extends Request<T, R> {

    private final String method;

    protected BodyRequest(String url, String method) {
        super(url);
        this.method = method;
    }

    @Override
    protected void fill(okhttp3.Request.Builder builder, HttpUrl httpUrl) {
        builder.url(httpUrl).method(method, body());
    }

    /**
     * Builds the body from the params only, form-encoded unless there are files. OkGo's
     * BodyRequest can also send a raw body set by upString or upJson, or force multipart; this
     * stub cannot do either.
     */
    private RequestBody body() {
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String value : e.getValue()) {
                    form.add(e.getKey(), value);
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            for (String value : e.getValue()) {
                multipart.addFormDataPart(e.getKey(), value);
            }
        }
        for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet()) {
            for (File file : e.getValue()) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
        }
        return multipart.build();
    }
}
