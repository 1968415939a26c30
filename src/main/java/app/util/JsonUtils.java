/*
 * Wraps one shared Gson instance so that JSON conversion never throws. Serialising null, or any
 * failure, gives an empty string. Any parse failure gives null, which callers cannot tell apart
 * from JSON that decodes to null.
 */
package app.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {

    public static Gson gson = new Gson();

    public static String toJson(Object data) {
        if (data == null) return "";
        try {
            return gson.toJson(data);
        } catch (Throwable e) {
            return "";
        }
    }

    public static <T> T fromJson(String json, Class<T> classOf) {
        try {
            return gson.fromJson(json, classOf);
        } catch (Throwable e) {
            return null;
        }
    }

    public static <T> T fromJsonType(String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (Throwable e) {
            return null;
        }
    }
}
