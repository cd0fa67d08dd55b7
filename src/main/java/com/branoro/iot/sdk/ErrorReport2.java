package com.branoro.iot.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A record LogUploadManager uploads: its content fields and its extras, both JSON objects.
 */
public class ErrorReport2 {

    protected final JSONObject content = new JSONObject();
    protected final JSONObject extras = new JSONObject();

    public void setReportType(int reportType) {
        put("reportType", reportType);
    }

    public void setTimestamp(String timestamp) {
        put("timestamp", timestamp);
    }

    /** A content field. */
    public void put(String key, Object value) {
        try {
            content.put(key, value);
        } catch (JSONException e) {
            SlkLogger.logError("Report field " + key + ": " + e.getMessage());
        }
    }

    /** An extra field. */
    public void putExtra(String key, String value) {
        try {
            extras.put(key, value);
        } catch (JSONException e) {
            SlkLogger.logError("Report extra " + key + ": " + e.getMessage());
        }
    }

    public String getContent() {
        return content.toString();
    }

    /** The extras as JSON text, "" when there are none. */
    public String getExtras() {
        return extras.length() == 0 ? "" : extras.toString();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + content + ", extras=" + extras + "}";
    }
}
