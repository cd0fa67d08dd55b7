package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Turns a failed request into the SDK's error: the code (server error code or 8192/8193/8194)
 * is both the error code and the sub error code the app's messages are keyed by.
 */
public final class ErrorFormatter {

    private ErrorFormatter() {
    }

    public static MSmartErrorMessage format(HttpResult2<?> result) {
        return new MSmartErrorMessage(result.getCode(), result.getCode(), result.getMessage(), null);
    }
}
