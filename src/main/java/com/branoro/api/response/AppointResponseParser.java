package com.branoro.api.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.bean.BaseMessage;

/**
 * Reads the cloud's appointment replies ({"errCode", "errMsg", "result"}) into a BaseMessage:
 * code 0 on success, the errCode otherwise; -1 when the reply cannot be read.
 */
final class AppointResponseParser {

    private AppointResponseParser() {
    }

    static JSONObject parse(String data) {
        try {
            return JSON.parseObject(data);
        } catch (Exception e) {
            return null;
        }
    }

    static BaseMessage message(JSONObject reply) {
        BaseMessage message = new BaseMessage();
        if (reply == null) {
            message.setCode(-1);
            return message;
        }
        String errCode = reply.getString("errCode");
        int code;
        try {
            code = errCode == null ? -1 : Integer.parseInt(errCode.trim());
        } catch (NumberFormatException e) {
            code = -1;
        }
        message.setCode(code);
        message.setMessage(reply.getString("errMsg"));
        return message;
    }
}
