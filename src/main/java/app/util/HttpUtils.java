package app.util;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Plain blocking HTTP helpers for background threads: fetch a page as text, or check that an address
 * answers. Failures give {@code null} / {@code false}; nothing is thrown.
 */
public final class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private HttpUtils() {
    }

    /** GETs the address and returns the body as text, or null when it fails or answers with an error. */
    public static String fetchText(String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        try {
            Request request = new Request.Builder().url(url.trim()).get().build();
            try (Response response = CLIENT.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return null;
                }
                return body.string();
            }
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    public static String get(String url) {
        return fetchText(url);
    }

    /** True when the address answers with a success status within a short time. */
    public static boolean isReachable(String url) {
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        OkHttpClient quick = CLIENT.newBuilder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.SECONDS)
                .build();
        try {
            Request request = new Request.Builder().url(url.trim()).head().build();
            try (Response response = quick.newCall(request).execute()) {
                return response.isSuccessful();
            }
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }
}
