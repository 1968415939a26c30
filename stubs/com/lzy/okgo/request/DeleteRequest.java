/*
 * Stand-in for the OkGo HTTP library (com.lzy.okgo; not served), own replacement: a DELETE request; the params go
 * into the body (see BodyRequest).
 */
package com.lzy.okgo.request;

public class DeleteRequest<T> extends BodyRequest<T, DeleteRequest<T>> {

    public DeleteRequest(String url) {
        super(url, "DELETE");
    }
}
