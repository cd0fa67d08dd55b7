package com.branoro.iot.msmart.common.request;

import android.text.TextUtils;

import com.branoro.iot.msmart.common.utils.HexUtils;

import java.util.Locale;
import java.util.Map;

/**
 * Result of an HTTP exchange: the status code (negative for a local failure: -1 error, -2 no
 * network, -3 cancelled), the status text, the parsed body, the response headers and timings.
 * Also holds the small text helpers of the set-up tasks (SSID quotes, device id from SN).
 */
public class HttpResult2<T> {

    private final int code;
    private final String message;
    private final T body;
    private Exception exception;
    private HttpParams headers = new HttpParams();
    private long requestTime;
    private long timeCost;

    public HttpResult2(int code, String message, T body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public int getStatusCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getBody() {
        return body;
    }

    public T getData() {
        return body;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public HttpParams getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = new HttpParams();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                this.headers.putString(entry.getKey(), entry.getValue());
            }
        }
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public long getTimeCost() {
        return timeCost;
    }

    public void setTimeCost(long timeCost) {
        this.timeCost = timeCost;
    }

    /** The SSID without the double quotes Android puts around it; null stays null. */
    public static String removeQuotes(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Device type of a device hotspot SSID "prefix_tt_xxxx" as "0xTT" (tt: two hex digits), or
     * null when the SSID has no such part.
     */
    public static String getDeviceTypeBySsid(String ssid) {
        String text = removeQuotes(ssid);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] parts = text.split("_");
        if (parts.length >= 3 && parts[parts.length - 2].matches("[0-9a-fA-F]{2}")) {
            return "0x" + parts[parts.length - 2].toUpperCase(Locale.ROOT);
        }
        return null;
    }

    /** Same as getDeviceTypeBySsid: the "0xTT" type part of a device hotspot SSID, or null. */
    public static String parseDeviceType(String ssid) {
        return getDeviceTypeBySsid(ssid);
    }

    /** An SSID the scan gives in hex ("0x..." or plain hex of an even length) as text. */
    public static String decodeSsid(String ssid) {
        String text = removeQuotes(ssid);
        if (text != null && text.startsWith("0x") && text.length() % 2 == 0) {
            return new String(HexUtils.hexToBytes(text.substring(2)));
        }
        return text;
    }

    /**
     * Temporary device id the app writes to a new device: the SN and type hashed to a positive
     * 48-bit number, as decimal text. The same SN and type always give the same id.
     */
    public static String generateDeviceId(String deviceSn, String deviceType) {
        String source = (deviceSn == null ? "" : deviceSn) + "|" + (deviceType == null ? "" : deviceType);
        long hash = 1125899906842597L;
        for (int i = 0; i < source.length(); i++) {
            hash = 31 * hash + source.charAt(i);
        }
        long id = hash & 0xFFFFFFFFFFFFL;
        return String.valueOf(id == 0 ? 1 : id);
    }

    /**
     * The first of the two ids that is set, else the id of a device that has none yet
     * ("000000000000").
     */
    public static String resolve(String deviceId, String fallback) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        if (!TextUtils.isEmpty(fallback)) {
            return fallback;
        }
        return "000000000000";
    }

    @Override
    public String toString() {
        return "HttpResult2{code=" + code + ", message='" + message + "', body=" + body + ", timeCost=" + timeCost + "}";
    }
}
