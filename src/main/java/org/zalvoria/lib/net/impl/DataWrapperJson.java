/*
 * Static helpers that convert objects to and from JSON through one shared Gson instance, which
 * Gson allows because it is thread-safe.
 */
package org.zalvoria.lib.net.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

/**
 * JSON conversion of data objects through Gson.
 */
public class DataWrapperJson {
    private static final Gson GSON = new Gson();

    public static String toJsonString(Serializable object) {
        return GSON.toJson(object);
    }

    public static <T> T jsonToObject(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Takes a TypeToken so generic types such as List<Foo> survive erasure; the caller must cast
     * the returned Object.
     */
    public static Object jsonToType(String json, TypeToken<?> type) {
        return GSON.fromJson(json, type.getType());
    }
}
