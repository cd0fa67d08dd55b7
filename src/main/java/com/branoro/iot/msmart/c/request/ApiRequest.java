/*
 * Cloud API request built on BaseRequest that announces itself to an optional RequestListener
 * before each send and logs the request and response at debug level. Every send path, both the
 * public getAsync/postAsync overrides and the private helpers, calls notifyListener first, then
 * delegates to the base class and returns this for chaining. The helpers that take an
 * MSDataCallback wrap it in a result listener: ApiCallbackListener for postAsync,
 * LegacyCallbackListener for getAsync. When no callback is given they pass null. Each request
 * starts with CertificateUpgrader's default RequestConfig, which setHandler can replace.
 */
package com.branoro.iot.msmart.c.request;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.network.RequestConfig;
import com.branoro.iot.msmart.cloud.request.config.CertificateUpgrader;
import com.branoro.iot.msmart.c.response.ApiResponse;
import com.branoro.iot.msmart.common.BleModule;
import com.branoro.iot.msmart.common.request.HttpResult2;
import com.branoro.iot.msmart.common.request.Request;
import com.branoro.iot.msmart.common.request.ResponseParser;
import com.branoro.iot.msmart.common.request.base.BaseRequest;
import com.branoro.iot.msmart.common.utils.Logger;

import java.util.concurrent.ExecutorService;

/**
 * 与Cloud接口的请求。
 */
public final class ApiRequest extends BaseRequest {

    /**
     * May be null, in which case notifyListener does nothing and sends go ahead unannounced.
     */
    private final BleModule.RequestListener listener;
    private RequestConfig handler;

    public ApiRequest(String path, ResponseParser<?> parser, BleModule.RequestListener iApiRequest) {
        super(path, parser);
        this.listener = iApiRequest;
        this.setHandler(CertificateUpgrader.getDefaultConfig());
    }

    /**
     * 通过postAsync发起请求。
     *
     * @param executor 指定执行线程池。
     * @param callback 结果回调。
     */
    private ApiRequest enqueueWithCallback(ExecutorService executor, MSDataCallback<ApiResponse> callback) {
        // The listener is told first, so it sees the request before postAsync submits it.
        notifyListener();
        // With no callback the request is still sent, only without a result listener.
        if (callback != null) {
            super.postAsync(executor, new ApiCallbackListener(this, callback));
        } else {
            super.postAsync(executor, null);
        }
        return this;
    }

    /**
     * 通过getAsync发起请求。
     *
     * @param executor 指定执行线程池。
     * @param callback 结果回调。
     */
    private ApiRequest sendWithCallback(ExecutorService executor, MSDataCallback<ApiResponse> callback) {
        notifyListener();
        if (callback != null) {
            super.getAsync(executor, new LegacyCallbackListener(this, callback));
        } else {
            super.getAsync(executor, null);
        }
        return this;
    }

    private ApiRequest enqueueWithListener(ExecutorService executor, BleModule.ResultListener listener) {
        notifyListener();
        super.postAsync(executor, listener);
        return this;
    }

    private ApiRequest sendWithListener(ExecutorService executor, BleModule.ResultListener listener) {
        notifyListener();
        super.getAsync(executor, listener);
        return this;
    }

    /**
     * 在请求执行之前，通知监听到对象。
     */
    private void notifyListener() {
        // Null check keeps requests built without a listener usable.
        if (listener != null) {
            listener.onRequest(this);
        }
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
        Logger.debug("Request: " + toString());
    }

    /**
     * 设置接口请求处理上下文。
     */
    public final void setHandler(RequestConfig handler) {
        this.handler = handler;
    }

    /**
     * 打印响应日志。
     */
    @Override
    protected final void onResponse(HttpResult2 response) {
        // Uses getPath rather than toString so the response line stays short while still naming
        // the endpoint.
        Logger.debug("Response for " + getPath() + ": " + response.toString());
    }

    public final RequestConfig getHandler() {
        return handler;
    }

    @Override
    public final Request getAsync(ExecutorService executor, BleModule.ResultListener listener) {
        notifyListener();
        super.getAsync(executor, listener);
        return this;
    }
}
