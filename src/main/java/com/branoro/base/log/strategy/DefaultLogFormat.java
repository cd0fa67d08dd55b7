/*
 * Turns log payloads into strings: plain text passes through unchanged with the header and tag
 * dropped, other objects use toString, and a null object gives an empty string.
 */
package com.branoro.base.log.strategy;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultLogFormat implements ILogFormat {

    @Override
    public String format(String header, String tag, String msg) {
        return msg;
    }

    @Override
    public String format(String msg) {
        return msg;
    }

    @Override
    public String format(Throwable throwable) {
        // Returns an empty string rather than null, so callers always receive text;
        // AndroidLogAdapter prints nothing for empty content.
        return throwable == null ? "" : throwable.toString();
    }

    @Override
    public String format(JSONObject jsonObject) {
        return jsonObject == null ? "" : jsonObject.toString();
    }

    @Override
    public String format(JSONArray jsonArray) {
        return jsonArray == null ? "" : jsonArray.toString();
    }

    @Override
    public String format(Map map) {
        return map == null ? "" : map.toString();
    }

    @Override
    public String format(List list) {
        return list == null ? "" : list.toString();
    }
}
