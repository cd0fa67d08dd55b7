/*
 * Parses JSON text into an instance of a given class with one shared Gson, which is thread-safe,
 * so callers need no instance of their own.
 */
package com.branoro.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON 解析
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * 解析失败或输入为空时返回 null
     */
    public static <T> T parseJsonToObject(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
