/*
 * Turns the raw reply into a BaseMessage only, with errCode as code and errMsg as message;
 * unreadable JSON or a missing or non-numeric errCode gives -1.
 */
package com.branoro.api.response;

import com.alibaba.fastjson.JSONObject;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.bean.BaseMessage;

/**
 * Reply of starting or stopping an appointment.
 */
public abstract class StartAppointResponse implements ResponseHandler {

    @Override
    public void DataReceive(String data) {
        JSONObject reply = AppointResponseParser.parse(data);
        receiveData(AppointResponseParser.message(reply));
    }

    public abstract void receiveData(BaseMessage baseMessage);
}
