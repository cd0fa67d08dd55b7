/*
 * Turns an AuthenticatedRequest result into an MSDataCallback call. A code of 200 or
 * Integer.MIN_VALUE sends the body, cast to ApiResponse, to onComplete. Every other code goes to
 * onError as an MSErrorMessage with the code, message and body.
 */
package com.branoro.iot.msmart.c.request;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.c.response.ApiResponse;
import com.branoro.iot.msmart.common.BleModule;
import com.branoro.iot.msmart.common.request.HttpResult2;
import com.branoro.iot.msmart.common.request.Request;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class ErrorAwareListener implements BleModule.ResultListener {

    private AuthenticatedRequest request;
    private MSDataCallback callback;

    ErrorAwareListener(AuthenticatedRequest request, MSDataCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void onResult(Request sentRequest, HttpResult2 response) {
        // Example: a code of 200 or Integer.MIN_VALUE completes, while 404 or 500 reaches onError
        // carrying that code.
        if (response.getCode() == 200 || response.getCode() == Integer.MIN_VALUE) {
            callback.onComplete((ApiResponse) response.getBody());
        } else {
            callback.onError(new MSErrorMessage(response.getCode(), response.getMessage(), response.getBody()));
        }
    }
}
