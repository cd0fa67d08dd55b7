/*
 * Stores error fields through the parent's put under fixed keys. appendDetail accumulates text and
 * re-puts the whole text each time, so appending "a" then "b" stores "ab".
 */
package com.branoro.iot.sdk;

/**
 * A report of an error: codes, message and free detail text.
 */
public class ErrorReport extends ErrorReport2 {

    private final StringBuilder detail = new StringBuilder();

    public void setErrorCode(String errorCode) {
        put("errorCode", errorCode);
    }

    public void setSubErrorCode(String subErrorCode) {
        put("subErrorCode", subErrorCode);
    }

    public void setErrorMessage(String errorMessage) {
        put("errorMessage", errorMessage);
    }

    public void appendDetail(String text) {
        detail.append(text);
        put("detail", detail.toString());
    }
}
