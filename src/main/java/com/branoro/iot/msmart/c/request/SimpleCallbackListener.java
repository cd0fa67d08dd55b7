/*
 * Turns an AuthenticatedRequest result into an MSDataCallback call. HTTP 200 sends the body, cast
 * to ApiResponse, to onComplete. Every other code becomes an MSErrorMessage with the code, message
 * and body for onError.
 */
package com.branoro.iot.msmart.c.request;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.c.response.ApiResponse;
import com.branoro.iot.msmart.common.BleModule;
import com.branoro.iot.msmart.common.request.HttpResult2;
import com.branoro.iot.msmart.common.request.Request;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class SimpleCallbackListener implements BleModule.ResultListener {

    private AuthenticatedRequest request;
    private MSDataCallback callback;

    SimpleCallbackListener(AuthenticatedRequest request, MSDataCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void onResult(Request sentRequest, HttpResult2 response) {
        // Unlike ErrorAwareListener, only 200 completes; Integer.MIN_VALUE goes to onError here.
        if (response.getCode() == 200) {
            callback.onComplete((ApiResponse) response.getBody());
        } else {
            callback.onError(new MSErrorMessage(response.getCode(), response.getMessage(), response.getBody()));
        }
    }
}
