/*
 * Turns a response stream into an ApiResponse of code, message and data by reading the whole body
 * as text and parsing it as one JSON object. The code comes from 'code', else 'errorCode', else,
 * in open mode, from 'error'. 'msg' supplies the message, and 'data' is normalized to a JSONObject
 * or null.
 */
package com.branoro.iot.msmart.response;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.common.request.ResponseParser;
import com.branoro.iot.msmart.common.request.util.ByteBufferUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.c.response.ApiResponse;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json文本请求结果解析
 *
 */
public final class JsonResponseParser extends ResponseParser {

    /**
     * Reads the stream to the end first; a body that is not a JSON object makes the JSONObject
     * constructor throw JSONException to the caller.
     */
    private static ApiResponse parseResponse(final InputStream responseStream)
            throws IOException, JSONException {
        final ByteBufferUtils byteBufferUtils = new ByteBufferUtils();
        final String responseBody = ByteBufferUtils.readString(responseStream);
        // An empty body becomes an error response with an empty data object rather than an
        // exception.
        if (null == responseBody || responseBody.length() <= 0) {
            return new ApiResponse(MSErrorCode.Network.CODE_TRANSPORT_RESULT_BODY_EMPTY, "response body is empty!", new JSONObject());
        }
        final JSONObject jsonBody = new JSONObject(responseBody);
        String msgInfo = null;
        // Integer.MIN_VALUE stays as the code when no field matches outside open mode, or when
        // reading the code throws.
        int code = Integer.MIN_VALUE;
        // 限定错误码
        try {
            if (jsonBody.has("code")) {
                code = jsonBody.getInt("code");
            } else if (jsonBody.has("errorCode")) {
                code = jsonBody.getInt("errorCode");
            } else if (MSContext.getInstance().isOpenMode()) {
                if (jsonBody.has("error")) {
                    // A non-numeric error string throws here, and the catch below logs it, leaving
                    // code at MIN_VALUE and the message unset.
                    code = Integer.valueOf(jsonBody.getString("error"));
                    msgInfo = jsonBody.getString("error_description");
                } else {
                    code = 0;
                }
            }
        } catch (Exception ex) {
            Logger.error("HttpResponse", responseBody + " , but throw Exception : " + ex.getMessage());
        }
        // msg, when present, replaces any error_description read above.
        if (jsonBody.has("msg")) {
            msgInfo = jsonBody.getString("msg");
        }
        JSONObject data = null;
        if (jsonBody.has("data")) {
            final String dataStr = jsonBody.getString("data");
            // A JSON null reads as the text "null" and leaves data null, and so does the literal
            // string "null".
            if (null != dataStr && !dataStr.equals("null")) {
                final Object dataObj = jsonBody.get("data");
                // Arrays and scalars are wrapped under a 'data' key: {"data":[1,2]} yields the
                // data object {"data":[1,2]}.
                if (dataObj instanceof JSONObject) {
                    data = (JSONObject) dataObj;
                } else if (dataObj instanceof JSONArray) {
                    data = new JSONObject();
                    data.put("data", dataObj);
                }
                if (dataObj instanceof String || dataObj instanceof Number || dataObj instanceof Boolean) {
                    data = new JSONObject();
                    data.put("data", dataObj);
                }
            }
        } else {
            // Without a "data" field the whole body is passed on
            data = jsonBody;
        }
        return new ApiResponse(code, msgInfo, data);
    }

    @Override
    public final Object parse(final InputStream responseStream)
            throws IOException, JSONException {
        return parseResponse(responseStream);
    }

}
