/*
 * Builds cloud request bodies as JSON text from appliance ids, appointment records, sleep-curve
 * settings and consent fields, without sending anything itself. Appointment and curve requests
 * share private builders, appointJson and curveJson, so the add/update and start/update pairs emit
 * the same core fields. Every builder catches JSONException and still returns whatever object was
 * filled before the failure.
 */
package com.branoro.api;

import com.branoro.api.handler.DateZoomTransformer;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.DeviceAppoint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies of the older cloud calls (appointments, sleep curve, privacy consent).
 */
public class JsonParser {

    /**
     * Created on first use by getInstance; the synchronized accessor keeps two racing first calls
     * from creating two instances.
     */
    private static JsonParser instance;

    public static synchronized JsonParser getInstance() {
        if (instance == null) {
            instance = new JsonParser();
        }
        return instance;
    }

    /**
     * New appointment; time and week days go to the cloud in UTC.
     */
    public String addApplianceAppointRequest(DeviceAppoint da, DateZoomTransformer transformer) {
        // The body has no applianceAppointId, which is the one field that separates it from an
        // update body.
        return appointJson(da, transformer).toString();
    }

    /**
     * Changed appointment, identified by its applianceAppointId.
     */
    public String updateApplianceAppointRequest(DeviceAppoint da, DateZoomTransformer transformer) {
        // The id is added after the shared fields, so an update body is an add body plus
        // applianceAppointId.
        JSONObject obj = appointJson(da, transformer);
        try {
            obj.put("applianceAppointId", da.getApplianceAppointId());
        } catch (JSONException e) {
            // Only the stack trace is printed, and the object built so far is still returned.
            e.printStackTrace();
        }
        return obj.toString();
    }

    private JSONObject appointJson(DeviceAppoint da, DateZoomTransformer transformer) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("applianceId", da.getApplianceId());
            // The time and week fields are converted by the transformer. The week conversion is
            // given the appointment time as well as the week.
            obj.put("time", transformer.toUtcTime(da.getTime()));
            obj.put("week", transformer.toUtcWeek(da.getWeek(), da.getTime()));
            // Booleans go out as 1 or 0 rather than as JSON true or false.
            obj.put("switcher", da.isSwitcher() ? 1 : 0);
            obj.put("status", da.isStatus() ? 1 : 0);
            obj.put("start", da.isStart() ? 1 : 0);
            // A null deviceType leaves the key out entirely instead of sending a null value.
            if (da.getDeviceType() != null) {
                obj.put("deviceType", da.getDeviceType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public String getSleepCurveStatusRequest(String applianceId, int sn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("applianceId", applianceId);
            obj.put("sn", sn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Produces exactly the same body as StartSleepCurveRequest, since both build it with
     * curveJson.
     */
    public String UpdateSleepCurveRequest(String applianceId, CurveSleep curve) {
        return curveJson(applianceId, curve).toString();
    }

    public String StartSleepCurveRequest(String applianceId, CurveSleep curve) {
        return curveJson(applianceId, curve).toString();
    }

    /**
     * Closing a curve needs only the appliance id.
     */
    public String CloseSleepCurveRequest(String applianceId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("applianceId", applianceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    private JSONObject curveJson(String applianceId, CurveSleep curve) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("applianceId", applianceId);
            obj.put("curveMode", curve.getCurveMode());
            obj.put("curveStatus", curve.getCurveStatus());
            obj.put("curveType", curve.getCurveType());
            // Collecting the ten getters into an array lets one loop name the keys by index, so
            // getValue3 becomes "value3" and getValue9 becomes "value9".
            int[] values = new int[]{curve.getValue0(), curve.getValue1(), curve.getValue2(),
                    curve.getValue3(), curve.getValue4(), curve.getValue5(), curve.getValue6(),
                    curve.getValue7(), curve.getValue8(), curve.getValue9()};
            for (int i = 0; i < values.length; i++) {
                obj.put("value" + i, values[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Query body for the consent state of a user, policy version and language.
     */
    public String queryAgreeRequest(String userId, String version, String lang) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", userId);
            obj.put("version", version);
            obj.put("lang", lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public String updateAgreeRequest(String userId, String version, String lang, boolean agree) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", userId);
            obj.put("version", version);
            obj.put("lang", lang);
            // Carries the same three fields as queryAgreeRequest plus agree, sent as 1 or 0.
            obj.put("agree", agree ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
