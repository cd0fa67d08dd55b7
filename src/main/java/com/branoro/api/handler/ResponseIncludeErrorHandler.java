package com.branoro.api.handler;

/**
 * A ResponseHandler that also hears of a failed request (no reply, HTTP error).
 */
public interface ResponseIncludeErrorHandler extends ResponseHandler {

    void onError(String message);
}
