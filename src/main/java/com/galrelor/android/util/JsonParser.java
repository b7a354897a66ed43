/*
 * Static helpers that serialize and parse JSON through one shared default Gson instance.
 */
package com.galrelor.android.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonParser {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static String toJsonString(String value) {
        // Returns the string as a quoted, escaped JSON literal, so a"b becomes "a\"b".
        return gson.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * Takes a Type so that generic targets such as lists keep their element type.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
