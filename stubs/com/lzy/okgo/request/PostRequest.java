/*
 * Stand-in for the OkGo HTTP library (com.lzy.okgo; not served), own replacement: a POST request; the params go
 * into the body (see BodyRequest).
 */
package com.lzy.okgo.request;

public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url, "POST");
    }
}
