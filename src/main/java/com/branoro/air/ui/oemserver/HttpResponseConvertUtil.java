/*
 * Turns a JSON reply body into Java objects with fastjson. convert maps the whole envelope, while
 * convertObject and convertArray first require code 0 and then map data as one object or as a
 * list. Each method returns null instead of throwing: parse and mapping errors are logged and
 * swallowed, so every caller must null-check.
 */
package com.branoro.air.ui.oemserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branoro.air.ui.oemserver.bean.OemResponse;
import com.branoro.util.L;

import java.util.List;

/**
 * Reads OEM server replies ({"code", "msg", "data"}).
 */
public class HttpResponseConvertUtil {

    private static final String TAG = "HttpResponseConvertUtil";

    /**
     * The envelope, or null when the body is not one.
     */
    public static OemResponse convert(String body) {
        try {
            JSONObject obj = JSON.parseObject(body);
            // A body that parses but has no code key is not treated as an envelope.
            if (obj == null || !obj.containsKey("code")) {
                return null;
            }
            return obj.toJavaObject(OemResponse.class);
        } catch (Exception e) {
            L.e(TAG, "convert " + e.getMessage());
            return null;
        }
    }

    /**
     * The data object of a successful reply (code 0), or null.
     */
    public static <T> T convertObject(Class<T> clazz, String body) {
        try {
            JSONObject obj = JSON.parseObject(body);
            // getIntValue gives 0 when code is absent, so here a body without code passes as a
            // success.
            if (obj == null || obj.getIntValue("code") != 0) {
                return null;
            }
            Object data = obj.get("data");
            // A null, array or plain-value data yields null, so callers cannot tell this case from
            // a non-zero code.
            if (!(data instanceof JSONObject)) {
                return null;
            }
            return ((JSONObject) data).toJavaObject(clazz);
        } catch (Exception e) {
            L.e(TAG, "convertObject " + e.getMessage());
            return null;
        }
    }

    /**
     * The data list of a successful reply (code 0), or null.
     */
    public static <T> List<T> convertArray(Class<T> clazz, String body) {
        try {
            JSONObject obj = JSON.parseObject(body);
            if (obj == null || obj.getIntValue("code") != 0) {
                return null;
            }
            Object data = obj.get("data");
            // The same rule for lists: data must be a JSON array, and an object here yields null.
            if (!(data instanceof JSONArray)) {
                return null;
            }
            return ((JSONArray) data).toJavaList(clazz);
        } catch (Exception e) {
            L.e(TAG, "convertArray " + e.getMessage());
            return null;
        }
    }
}
