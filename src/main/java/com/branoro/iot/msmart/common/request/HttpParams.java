package com.branoro.iot.msmart.common.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The header fields of a request, in the order they were put.
 */
public class HttpParams {

    private final Map<String, String> values = new LinkedHashMap<>();

    public HttpParams putString(String name, String value) {
        if (name != null) {
            values.put(name, value);
        }
        return this;
    }

    public HttpParams put(String name, String value) {
        return putString(name, value);
    }

    public String get(String name) {
        return values.get(name);
    }

    public String getString(String name) {
        return values.get(name);
    }

    public String getString(String name, String defaultValue) {
        String value = values.get(name);
        return value == null ? defaultValue : value;
    }

    public Map<String, String> asMap() {
        return new LinkedHashMap<>(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
