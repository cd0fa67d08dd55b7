/*
 * Parses the raw reply and, when its result is a JSON array, builds one DeviceAppoint per element
 * in reply order, converting the time and week through the shared DateZoomTransformer and each 0/1
 * field to a boolean. The status and the list always go to receiveData together, so a failed or
 * unreadable reply arrives as an error code with an empty list, never a null one.
 */
package com.branoro.api.response;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branoro.api.handler.DateZoomTransformer;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.bean.BaseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the appointment list: each entry's UTC time and week days turned back into local
 * ones.
 */
public abstract class GetAppointListResponse implements ResponseHandler {

    @Override
    public void DataReceive(String data) {
        JSONObject reply = AppointResponseParser.parse(data);
        List<DeviceAppoint> appoints = new ArrayList<>();
        // Any other result type, or a parse failure, skips the loop and leaves the list empty.
        if (reply != null && reply.get("result") instanceof JSONArray) {
            DateZoomTransformer transformer = DateZoomTransformer.getInstance();
            JSONArray result = reply.getJSONArray("result");
            for (int i = 0; i < result.size(); i++) {
                JSONObject item = result.getJSONObject(i);
                DeviceAppoint appoint = new DeviceAppoint();
                appoint.setApplianceId(item.getString("applianceId"));
                appoint.setApplianceAppointId(item.getString("applianceAppointId"));
                String time = item.getString("time");
                // Time and week are converted together; when time is absent both are passed on
                // without conversion.
                appoint.setTime(time == null ? null : transformer.toLocalTime(time));
                // toLocalWeek receives both the week text and the UTC time of the same entry.
                appoint.setWeek(time == null ? item.getString("week") : transformer.toLocalWeek(item.getString("week"), time));
                // getIntValue gives 0 for a missing key, so an absent switcher reads as false.
                appoint.setSwitcher(item.getIntValue("switcher") == 1);
                appoint.setStatus(item.getIntValue("status") == 1);
                appoint.setStart(item.getIntValue("start") == 1);
                appoint.setDeviceType(item.getString("deviceType"));
                appoints.add(appoint);
            }
        }
        // The code comes from errCode: 0 on success, -1 when the text was not JSON or errCode was
        // missing or not a number.
        receiveData(AppointResponseParser.message(reply), appoints);
    }

    public abstract void receiveData(BaseMessage baseMessage, List<DeviceAppoint> appoints);
}
