/*
 * Parses the raw reply, takes the appointment id from the nested result first and from the top
 * level second, then hands the status and the id to receiveData. The callback runs even when the
 * reply could not be parsed, with code -1 and an empty id.
 */
package com.branoro.api.response;

import com.alibaba.fastjson.JSONObject;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.bean.BaseMessage;

/**
 * Reply of adding an appointment: the new appointment's id (from result.applianceAppointId, or
 * the reply's own applianceAppointId), "" when there is none.
 */
public abstract class AddDeviceAppointResponse implements ResponseHandler {

    @Override
    public void DataReceive(String data) {
        JSONObject reply = AppointResponseParser.parse(data);
        String appointId = "";
        if (reply != null) {
            // result is used only when it is a JSON object; an array or a string there is ignored
            // and the top-level id is tried instead.
            JSONObject result = reply.get("result") instanceof JSONObject ? reply.getJSONObject("result") : null;
            if (result != null && result.getString("applianceAppointId") != null) {
                appointId = result.getString("applianceAppointId");
            } else if (reply.getString("applianceAppointId") != null) {
                appointId = reply.getString("applianceAppointId");
            }
        }
        // message(null) yields code -1, so a caller sees a failure together with "" rather than a
        // null id.
        receiveData(AppointResponseParser.message(reply), appointId);
    }

    public abstract void receiveData(BaseMessage baseMessage, String appointId);
}
