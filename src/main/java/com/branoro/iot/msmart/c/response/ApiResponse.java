/*
 * Parsed cloud API response: a business code and message on top of the JsonWrapper holding the
 * data object. It also carries the time cost and request path that HttpResponseListener stamps on
 * it.
 */
package com.branoro.iot.msmart.c.response;

import com.branoro.iot.msmart.network.JsonWrapper;

import org.json.JSONObject;

/**
 * 接口响应体。
 */
public final class ApiResponse extends JsonWrapper {

    private static int counter;

    /**
     * 响应状态码。
     */
    private int code;

    /**
     * 响应消息。
     */
    private String message;

    private String data;

    private long timestamp;

    public ApiResponse(int code, String message, JSONObject data) {
        super(data);
        this.code = code;
        // A null message is stored as "success", so getMessage never returns null.
        this.message = message == null ? "success" : message;
    }

    private String getData() {
        return data;
    }

    private long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Stores its argument in data; HttpResponseListener passes the request path.
     */
    public final void getChild(String data) {
        this.data = data;
    }

    /**
     * 获取响应状态码
     */
    public final int getCode() {
        return code;
    }

    /**
     * 请求响应消息
     */
    public final String getMessage() {
        return message;
    }

    @Override
    public final String toString() {
        String json = super.toString();
        // Example: code 0 and message "success" with no JSON give {"code":"0","msg":"success"}.
        // With data, the JSON is appended unquoted under "data".
        if (json == null) {
            return String.format("{\"code\":\"%s\",\"msg\":\"%s\"}", code, message);
        } else {
            return String.format("{\"code\":\"%s\",\"msg\":\"%s\",\"data\":%s}", code, message, json);
        }
    }
}
