/*
 * Callback adapter used by HttpRequest.postWithCallback. It first reports the exchange through
 * HttpRequest.dispatchHttpEvent, then chooses between onComplete and onError. With a global error
 * handler set, a business code other than 0 or 200 can be handed to the handler once per request,
 * guarded by the request's refreshed flag. An HTTP code of -2 goes to that handler as error 9003.
 * Without a handler, a business code found in the request config's token codes triggers a token
 * refresh, a resend of the same request and a read of the new result through
 * getResultWithoutRefresh.
 */
package com.branoro.iot.msmart.c.request;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.MSInterface;
import com.branoro.iot.msmart.MSTokenRefresh;
import com.branoro.iot.msmart.c.response.ApiResponse;
import com.branoro.iot.msmart.common.BleModule;
import com.branoro.iot.msmart.common.request.HttpResult2;
import com.branoro.iot.msmart.common.request.Request;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class HttpResponseListener implements BleModule.ResultListener {

    private HttpRequest request;
    private MSDataCallback callback;

    HttpResponseListener(HttpRequest request, MSDataCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void onResult(Request sentRequest, HttpResult2 response) {
        // If reporting fails, for example because a request without a body makes
        // getBody().getJson() throw, the failure is logged and the callback still runs.
        try {
            HttpRequest.dispatchHttpEvent(
                    request.getPath(),
                    request.getParams().asMap(),
                    request.getBody().getJson(),
                    response.getRequestTime(),
                    request.getMethodName(),
                    response.getBody().toString(),
                    response.getHeaders().asMap(),
                    response.getCode(),
                    response.getMessage(),
                    response.getTimeCost());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("http response report error", "message = " + e.getMessage());
        }
        MSInterface.MSGlobalErrorHandler msGlobalErrorHandler = MSContext.getInstance().getGlobalErrorHandler();
        if (msGlobalErrorHandler != null) {
            // On HTTP 200 a null body becomes error 9005 rather than a null onComplete.
            if (response.getCode() == 200) {
                ApiResponse apiResponse = (ApiResponse) response.getBody();
                if (apiResponse == null) {
                    this.callback.onError(new MSErrorMessage(9005, "body is null", response.getBody()));
                    return;
                }
                // Time cost and the request path are copied onto the response before any callback
                // sees it.
                apiResponse.setTimestamp(response.getTimeCost());
                apiResponse.getChild(this.request.getPath());
                if (apiResponse.getCode() != 0 && apiResponse.getCode() != 200 && msGlobalErrorHandler != null) {
                    // The refreshed flag allows at most one handler takeover per request; once it
                    // is set, later business errors fall through to onComplete.
                    if (!request.refreshed) {
                        // A true return marks the request and ends here without calling the
                        // callback; false falls through to onComplete.
                        if (msGlobalErrorHandler.handleError(new MSErrorMessage(MSErrorCode.getErrCode(MSErrorCode.BusinessCode.NETWORK, MSErrorCode.SrcCode.SRC_IOT, 0), apiResponse.getCode(), apiResponse.getMessage(), apiResponse), request, this.callback)) {
                            this.request.refreshed = true;
                            return;
                        }
                    }
                }
                this.callback.onComplete(apiResponse);
            } else if (-2 != response.getCode()) {
                this.callback.onError(new MSErrorMessage(response.getCode(), response.getMessage(), response.getBody()));
            } else if (msGlobalErrorHandler != null) {
                msGlobalErrorHandler.handleError(new MSErrorMessage(9003, response.getMessage()), this.request, this.callback);
            }
        } else if (response.getCode() == 200) {
            ApiResponse apiResponse = (ApiResponse) response.getBody();
            // In this branch a null body on 200 skips the stamping and reaches onComplete as null.
            if (apiResponse != null) {
                apiResponse.setTimestamp(response.getTimeCost());
                apiResponse.getChild(this.request.getPath());
                if (this.request.config.getTokenCodes().contains(apiResponse.getCode())) {
                    // An exception from the refresh or the resend is swallowed and the current
                    // apiResponse is delivered. A failed refresh delivers the original response
                    // with its token code.
                    try {
                        MSTokenRefresh tokenRefresh = MSContext.getInstance().getTokenRefresh();
                        if (tokenRefresh != null && tokenRefresh.refreshToken()) {
                            // The accessToken parameter is overwritten before the reset and the
                            // resend, so the resend carries the new token.
                            this.request.getParams().put("accessToken", MSContext.getInstance().getAccessToken());
                            this.request.resetSubmitted();
                            // Resent with no executor or listener through postAsync; HttpRequest's
                            // override notifies its RequestListener first.
                            sentRequest.postAsync(null, null);
                            // getResultWithoutRefresh reads the resent result without another token check,
                            // so there is no second refresh.
                            HttpResult2 httpResult = sentRequest instanceof HttpRequest ? ((HttpRequest) sentRequest).getResultWithoutRefresh() : sentRequest.getResult();
                            apiResponse = (ApiResponse) httpResult.getBody();
                            // A resent result without a body ends in onError rather than onComplete.
                            if (apiResponse == null) {
                                this.callback.onError(new MSErrorMessage(9005, "body is null", httpResult.getBody()));
                                return;
                            }
                            // Failures while stamping the new response are ignored, and the new
                            // body is still delivered.
                            try {
                                apiResponse.setTimestamp(httpResult.getTimeCost());
                                apiResponse.getChild(this.request.getPath());
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            this.callback.onComplete(apiResponse);
        } else {
            // Without a global handler, every HTTP code other than 200, -2 included, goes to
            // onError.
            this.callback.onError(new MSErrorMessage(response.getCode(), response.getMessage(), response.getBody()));
        }
    }
}
