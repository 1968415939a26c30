/*
 * Stand-in for the OkGo HTTP library (com.lzy.okgo; not served), own replacement: request parameters (text
 * values and files), name to values, in the order they were put. A put replaces the values already under the
 * name unless its optional isReplace flag is false.
 */
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {

    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    public HttpParams() {
    }

    public void put(HttpParams params) {
        if (params == null) {
            return;
        }
        for (String key : params.urlParamsMap.keySet()) {
            urlParamsMap.put(key, new ArrayList<>(params.urlParamsMap.get(key)));
        }
        for (String key : params.fileParamsMap.keySet()) {
            fileParamsMap.put(key, new ArrayList<>(params.fileParamsMap.get(key)));
        }
    }

    public void put(String key, String value, boolean... isReplace) {
        putText(key, value, isReplace);
    }

    public void put(String key, int value, boolean... isReplace) {
        putText(key, String.valueOf(value), isReplace);
    }

    public void put(String key, long value, boolean... isReplace) {
        putText(key, String.valueOf(value), isReplace);
    }

    public void put(String key, float value, boolean... isReplace) {
        putText(key, String.valueOf(value), isReplace);
    }

    public void put(String key, double value, boolean... isReplace) {
        putText(key, String.valueOf(value), isReplace);
    }

    public void put(String key, boolean value, boolean... isReplace) {
        putText(key, String.valueOf(value), isReplace);
    }

    /** A file to upload: the request is then sent as multipart/form-data. */
    public void put(String key, File file) {
        if (key == null || file == null) {
            return;
        }
        List<File> files = new ArrayList<>();
        files.add(file);
        fileParamsMap.put(key, files);
    }

    public boolean isEmpty() {
        return urlParamsMap.isEmpty() && fileParamsMap.isEmpty();
    }

    private void putText(String key, String value, boolean[] isReplace) {
        if (key == null || value == null) {
            return;
        }
        // the app's parameter names are hidden and read as "" here: values under the empty name are all kept, in order
        boolean replace = !key.isEmpty() && (isReplace == null || isReplace.length == 0 || isReplace[0]);
        List<String> values = urlParamsMap.get(key);
        if (values == null || replace) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        values.add(value);
    }

    @Override
    public String toString() {
        return "HttpParams{urls=" + urlParamsMap + ", files=" + fileParamsMap + "}";
    }
}
