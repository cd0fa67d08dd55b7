/*
 * HTTP request to the cloud that carries a JSON body and a RequestConfig. It announces itself to
 * an optional RequestListener before each send and tags its log lines with hashCode so request and
 * response can be paired. getInputStream turns the body into the stream the base Request sends.
 * getResult adds a token retry: when a 200 response carries a business code listed in the config's
 * token codes, it refreshes the token through MSTokenRefresh, writes it into the accessToken
 * parameter, resets the request and resends it with the same method. HttpResponseListener runs the
 * same retry on the callback path, and dispatchHttpEvent reports exchanges to MSEventCenter.
 */
package com.branoro.iot.msmart.c.request;

import android.os.Bundle;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.MSTokenRefresh;
import com.branoro.iot.msmart.network.JsonWrapper;
import com.branoro.iot.msmart.network.RequestConfig;
import com.branoro.iot.msmart.cloud.request.config.CertificateUpgrader;
import com.branoro.iot.msmart.c.response.ApiResponse;
import com.branoro.iot.msmart.common.BleModule;
import com.branoro.iot.msmart.common.request.HttpCall;
import com.branoro.iot.msmart.common.request.HttpResult2;
import com.branoro.iot.msmart.common.request.Request;
import com.branoro.iot.msmart.common.request.ResponseParser;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.event.MSEvent;
import com.branoro.iot.msmart.event.MSEventCenter;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * the http request to the cloud
 */
public final class HttpRequest extends Request {

    private int retryCount;
    /**
     * Serialized by getInputStream and toString; null means the request is sent without a body.
     */
    JsonWrapper body;
    /**
     * Its token codes decide when getResult and HttpResponseListener refresh the token and resend.
     */
    RequestConfig config;
    /**
     * Set by HttpResponseListener once the global error handler has taken over a business error. A
     * later business error on the same request then reaches onComplete instead of the handler
     * again.
     */
    boolean refreshed;
    private BleModule.RequestListener requestListener;

    public HttpRequest(String url, ResponseParser<?> responseParser, BleModule.RequestListener requestListener) {
        super(url, responseParser);
        this.retryCount = 0;
        this.refreshed = false;
        this.requestListener = requestListener;
        setConfig(CertificateUpgrader.getDefaultConfig());
    }

    private void setListener(BleModule.RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * Dispatches the http message as an SDK event.
     */
    static void dispatchHttpEvent(String url, Map<String, String> params, JSONObject reqBody,
                                  long reqTime, String method, String result, Map<String, String> headers, int statusCode,
                                  String message, long time) {
        // Params and response headers are stored as JSON strings. reqBody.toString() throws on a
        // null body, which HttpResponseListener catches around this call.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        JSONObject object = new JSONObject(params);
        bundle.putString("reqHeader", object.toString());
        bundle.putString("reqBody", reqBody.toString());
        bundle.putLong("reqTime", reqTime);
        bundle.putString("method", method);
        bundle.putString("rspBody", result);
        bundle.putString("rspHeader", new JSONObject(headers).toString());
        bundle.putInt("httpCode", statusCode);
        bundle.putString("httpMsg", message);
        bundle.putLong("timeCost", time);
        // The bundle is wrapped in an event with id 1004 and handed to the SDK-wide event center.
        MSEvent msEvent = new com.branoro.iot.msmart.event.MSEvent(1004, "http message", bundle);
        MSEventCenter.getInstance().dispatchSDKEvent(msEvent);
    }

    private HttpRequest executeWithCallback(ExecutorService executor, MSDataCallback<ApiResponse> callback) {
        notifyListener();
        super.getAsync(null, null);
        return this;
    }

    private HttpRequest enqueueWithListener(ExecutorService executor, BleModule.ResultListener listener) {
        notifyListener();
        super.postAsync(executor, listener);
        return this;
    }

    private HttpRequest sendWithListener(ExecutorService executor, BleModule.ResultListener listener) {
        notifyListener();
        super.getAsync(executor, listener);
        return this;
    }

    /**
     * Runs at the start of every send path here, including the token retry, so the listener also
     * sees each resend.
     */
    private void notifyListener() {
        if (requestListener != null) {
            requestListener.onRequest(this);
        }
    }

    /**
     * 以POST方式发起请求。
     *
     * @param callback 回调。
     */
    public final HttpRequest postWithCallback(ExecutorService executor, MSDataCallback<ApiResponse> callback) {
        // The method is recorded before sending, so getResult's retry knows to resend as POST.
        this.method = HttpCall.Method2.POST;
        notifyListener();
        if (callback != null) {
            // The executor argument is not forwarded; null goes to the base class.
            // HttpResponseListener reports the exchange and applies the global error handler or
            // the token retry before calling back.
            super.postAsync(null, new HttpResponseListener(this, callback));
        } else {
            super.postAsync(null, null);
        }
        return this;
    }

    @Override
    public final Request postAsync(ExecutorService executor, BleModule.ResultListener listener) {
        notifyListener();
        super.postAsync(executor, listener);
        return this;
    }

    /**
     * 打印请求日志。
     */
    @Override
    protected final void onPrepare() {
        // hashCode ties this line to the matching Response line written by onResponse.
        Logger.debug("Request(" + hashCode() + "):" + toString());
    }

    public final void setBody(JsonWrapper body) {
        this.body = body;
    }

    public final void setConfig(RequestConfig config) {
        this.config = config;
    }

    /**
     * 打印响应日志。
     */
    @Override
    protected final void onResponse(HttpResult2 response) {
        Logger.debug("Response for (" + hashCode() + ")" + getPath() + ": " + response.toString());
    }

    public final JsonWrapper getBody() {
        return this.body;
    }

    @Override
    public final Request getAsync(ExecutorService executor, BleModule.ResultListener listener) {
        notifyListener();
        super.getAsync(executor, listener);
        return this;
    }

    /**
     * 返回未经Token重试处理的结果。
     */
    public final HttpResult2 getResultWithoutRefresh() {
        // HttpResponseListener reads the result of its own resend through this, so it bypasses the
        // retry in getResult.
        return super.getResult();
    }

    /**
     * 返回码表示Token失效时，刷新Token后重新请求。
     */
    @Override
    public final HttpResult2 getResult() {
        HttpResult2 httpResult = super.getResult();
        // Only a transport-level 200 is inspected; a null result or any other code is returned
        // unchanged.
        if (httpResult != null && httpResult.getCode() == 200) {
            Logger.info("The http response 2:" + httpResult.toString());
            ApiResponse apiResponse = (ApiResponse) httpResult.getBody();
            if (apiResponse != null) {
                int code = apiResponse.getCode();
                // Example: if the token codes contain the body's code, the refresh path runs; any
                // other business code returns the first result as is.
                if (this.config.getTokenCodes().contains(code)) {
                    // An exception from the refresh or the resend is caught, and httpResult keeps
                    // whatever value it had reached.
                    try {
                        MSTokenRefresh tokenRefresh = MSContext.getInstance().getTokenRefresh();
                        // A missing refresher or a failed refresh leaves the first result as the
                        // answer.
                        if (tokenRefresh != null && tokenRefresh.refreshToken()) {
                            getParams().put("accessToken", MSContext.getInstance().getAccessToken());
                            // The same request object is sent again, so its submitted state is
                            // reset first.
                            resetSubmitted();
                            if (method == HttpCall.Method2.POST) {
                                // The resend has no result listener. super.getResult then reads
                                // the new result without passing through this override, so no
                                // second refresh happens.
                                postWithCallback(null, null);
                                httpResult = super.getResult();
                            }
                            if (method == HttpCall.Method2.GET) {
                                notifyListener();
                                // GET is resent straight through the base class after notifying
                                // the listener, again with no executor or listener.
                                super.getAsync(null, null);
                                httpResult = super.getResult();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return httpResult;
    }

    @Override
    protected final InputStream getInputStream() throws FileNotFoundException {
        // A null body or empty text leaves inputStream as it was, and the base stream is returned.
        if (this.body != null) {
            String content = this.body.toString();
            if (content != null && content.length() > 0) {
                // getBytes() encodes with the platform default charset.
                this.inputStream = new ByteArrayInputStream(content.getBytes());
            }
        }
        return super.getInputStream();
    }

    public final RequestConfig getConfig() {
        return this.config;
    }

    @Override
    public final String toString() {
        // Builds HTTP-like text: method, path and a fixed "1.0" marker, then one "name:value" line
        // per parameter, a blank line, and the body if present.
        StringBuilder stringBuilder = new StringBuilder("\r\n");
        stringBuilder.append(getMethod());
        stringBuilder.append("  ");
        stringBuilder.append(getPath());
        stringBuilder.append("   1.0\r\n");

        Map<String, String> headers = getParams().asMap();
        for (String next : headers.keySet()) {
            stringBuilder.append(next);
            stringBuilder.append(":");
            // 日志中不输出令牌
            stringBuilder.append("accessToken".equals(next) ? "******" : getParams().get(next));
            stringBuilder.append("\r\n");
        }
        stringBuilder.append("\r\n");
        if (this.body != null) {
            stringBuilder.append(this.body.toString());
            stringBuilder.append("\r\n");
        }
        return stringBuilder.toString();
    }
}
