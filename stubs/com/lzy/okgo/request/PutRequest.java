/*
 * Stand-in for the OkGo HTTP library (com.lzy.okgo; not served), own replacement: a PUT request; the params go
 * into the body (see BodyRequest).
 */
package com.lzy.okgo.request;

public class PutRequest<T> extends BodyRequest<T, PutRequest<T>> {

    public PutRequest(String url) {
        super(url, "PUT");
    }
}
