/*
 * Turns an HttpRequest result into an MSDataCallback call. HTTP 200 passes the body, cast to
 * ApiResponse, to onComplete. Any other code becomes an MSErrorMessage with the code, message and
 * body for onError.
 */
package com.branoro.iot.msmart.c.request;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.c.response.ApiResponse;
import com.branoro.iot.msmart.common.BleModule;
import com.branoro.iot.msmart.common.request.HttpResult2;
import com.branoro.iot.msmart.common.request.Request;
import com.branoro.iot.msmart.entity.MSErrorMessage;

/**
 * the http listener adapter
 */

final class HttpCallbackAdapter implements BleModule.ResultListener {

    private HttpRequest request;
    private MSDataCallback callback;

    HttpCallbackAdapter(HttpRequest r, MSDataCallback cb) {
        this.request = r;
        this.callback = cb;
    }

    @Override
    public final void onResult(Request sentRequest, HttpResult2 response) {
        // Only exactly 200 counts as success; for example 201 or 204 goes to onError with that
        // code.
        if (response.getCode() == 200) {
            callback.onComplete((ApiResponse) response.getBody());
        } else {
            callback.onError(new MSErrorMessage(response.getCode(), response.getMessage(), response.getBody()));
        }
    }
}
