/*
 * Turns a JSON response body into an HttpResult2 holding the numeric error code, the message and,
 * on success, the "result" member read as the type given at construction. Any runtime failure
 * while parsing becomes code 8194 carrying the exception's message, and the raw body is attached
 * to every result.
 */
package com.branoro.iot.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads the app server's answer {"errorCode":"0","msg":"...","result":{...}} into an
 * HttpResult2 whose data is "result" as T (null for Void).
 */
public class ResponseProcessor<T> {

    private static final Gson GSON = new Gson();
    private final Class<T> type;

    public ResponseProcessor(Class<T> type) {
        this.type = type;
    }

    public HttpResult2<T> process(String body) {
        HttpResult2<T> result;
        try {
            JsonObject root = JsonParser.parseString(body).getAsJsonObject();
            // A non-numeric errorCode throws NumberFormatException, which is caught below; a
            // missing errorCode gives 8194.
            int code = root.has("errorCode") ? Integer.parseInt(root.get("errorCode").getAsString()) : 8194;
            String msg = root.has("msg") && !root.get("msg").isJsonNull() ? root.get("msg").getAsString() : "";
            T data = null;
            JsonElement payload = root.get("result");
            // Data is filled only for code 0 with a present, non-null result; code 1001, for
            // example, keeps data null.
            if (code == 0 && type != null && type != Void.class && payload != null && !payload.isJsonNull()) {
                data = GSON.fromJson(payload, type);
            }
            result = new HttpResult2<>(code, msg, data);
        } catch (RuntimeException e) {
            result = new HttpResult2<>(8194, "Parse http failed: " + e.getMessage(), null);
        }
        result.setBody(body);
        return result;
    }
}
