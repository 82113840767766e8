/*
 * Wraps one shared Gson instance, which is thread-safe, for parsing into a class and serializing
 * any object.
 */
package com.eltator.gamesdk.utils;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
