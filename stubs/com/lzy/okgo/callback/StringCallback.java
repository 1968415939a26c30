/*
 * Stand-in for the OkGo HTTP library (com.lzy.okgo; not served), own replacement: a callback whose body is the
 * answer's text.
 */
package com.lzy.okgo.callback;

import java.io.IOException;

import okhttp3.ResponseBody;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws IOException {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
