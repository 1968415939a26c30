/*
 * Stand-in for the OkGo HTTP library (com.lzy.okgo; not served), own replacement: request headers, name to
 * value, in the order they were put.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class HttpHeaders {

    private final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public HttpHeaders() {
    }

    public synchronized void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public synchronized void put(HttpHeaders headers) {
        if (headers != null && headers != this) {
            for (Map.Entry<String, String> e : headers.entries()) {
                put(e.getKey(), e.getValue());
            }
        }
    }

    public synchronized String get(String key) {
        return headersMap.get(key);
    }

    public synchronized String remove(String key) {
        return headersMap.remove(key);
    }

    /** A copy of the entries, for building a request. */
    public synchronized Set<Map.Entry<String, String>> entries() {
        return new LinkedHashMap<>(headersMap).entrySet();
    }

    @Override
    public synchronized String toString() {
        return "HttpHeaders{" + headersMap + "}";
    }
}
