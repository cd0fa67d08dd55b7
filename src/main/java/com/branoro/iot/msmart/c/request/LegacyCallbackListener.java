/*
 * Turns an ApiRequest GET result into an MSDataCallback call. HTTP 200 sends the body, cast to
 * ApiResponse, to onComplete. Every other code becomes an MSErrorMessage with the code, message
 * and body for onError.
 */
package com.branoro.iot.msmart.c.request;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.c.response.ApiResponse;
import com.branoro.iot.msmart.common.BleModule;
import com.branoro.iot.msmart.common.request.HttpResult2;
import com.branoro.iot.msmart.common.request.Request;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class LegacyCallbackListener implements BleModule.ResultListener {

    private ApiRequest request;
    private MSDataCallback callback;

    LegacyCallbackListener(ApiRequest request, MSDataCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void onResult(Request sentRequest, HttpResult2 response) {
        if (response.getCode() == 200) {
            // No business-code check is made: a 200 whose body holds an error code still reaches
            // onComplete.
            callback.onComplete((ApiResponse) response.getBody());
        } else {
            callback.onError(new MSErrorMessage(response.getCode(), response.getMessage(), response.getBody()));
        }
    }
}
