/*
 * Serializes a request body and a path to JSON and passes both, with the caller's callback, to the
 * request call. The two request overloads share the same serialization; the second also forwards a
 * request id. send turns a FactoryDataBody into bytes for the byte-level send.
 */
package com.branoro.ac.oversea.tools;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.BasePath;
import com.branoro.ac.oversea.beans.BaseRequest;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.util.L;

public class RequestUtils extends BaseRequestUtils {

    //执行请求
    public static void request(String reqUrl, Object body, MSmartDataCallback<Bundle> callback) {
        // A null body or callback returns at once, so nothing is sent and the callback is never
        // called.
        if (body == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        String json;
        // A String starting with { or [ is sent as is; other Strings and Long, Double or Integer
        // are wrapped, e.g. 5 becomes new BaseRequest("5"); any other type, Float and Boolean
        // included, goes through fastjson.
        if (body instanceof String && (String.valueOf(body).startsWith("{") || String.valueOf(body).startsWith("["))) {
            json = String.valueOf(body);
        } else if (body instanceof String || body instanceof Long || body instanceof Double || body instanceof Integer) {
            BaseRequest baseRequest = new BaseRequest(String.valueOf(body));
            json = baseRequest.toString();
        } else {
            json = JSON.toJSONString(body);
        }
        String url = JSON.toJSONString(new BasePath(reqUrl));
        request(url, json, callback);
        // Logging runs after the request is dispatched.
        L.i("DEV  log", "request  url=" + url);
        L.i("DEV  log", "request json=" + json);
    }

    //执行请求
    public static void request(String reqUrl, Object body, MSmartDataCallback<Bundle> callback, long requestId) {
        if (body == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        String json;
        if (body instanceof String && (String.valueOf(body).startsWith("{") || String.valueOf(body).startsWith("["))) {
            json = String.valueOf(body);
        } else if (body instanceof String || body instanceof Long || body instanceof Double || body instanceof Integer) {
            BaseRequest baseRequest = new BaseRequest(String.valueOf(body));
            json = baseRequest.toString();
        } else {
            json = JSON.toJSONString(body);
        }
        String url = JSON.toJSONString(new BasePath(reqUrl));
        request(url, json, callback, requestId);
        L.i("DEV  log", "request requestId = " + requestId + "  url=" + url + "     json=" + json);
    }

    /**
     * body must not be null, as toBytes is called on it before sending.
     */
    public static void send(String applianceId, FactoryDataBody body, MSmartDataCallback<byte[]> callback) {
        send(applianceId, body.toBytes(), callback);
    }
}
