/*
 * Request built on CommonBase with an explicit HTTP method, holding a RequestConfig that starts as
 * CertificateUpgrader's default and can be replaced through setHandler. The public getAsync and
 * postAsync overrides only delegate to CommonBase and return this. The private helpers wrap an
 * MSDataCallback in ErrorAwareListener or SimpleCallbackListener and send through postAsync. When
 * no callback is given they send with a null listener.
 */
package com.branoro.iot.msmart.c.request;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.network.RequestConfig;
import com.branoro.iot.msmart.cloud.request.config.CertificateUpgrader;
import com.branoro.iot.msmart.c.response.ApiResponse;
import com.branoro.iot.msmart.common.BleModule;
import com.branoro.iot.msmart.common.request.Request;
import com.branoro.iot.msmart.common.request.ResponseParser;
import com.branoro.iot.msmart.common.request.base.CommonBase;

import java.util.concurrent.ExecutorService;

public final class AuthenticatedRequest extends CommonBase {

    private final BleModule.RequestListener listener;
    private RequestConfig handler;

    /**
     * Path, method and parser go straight to CommonBase. The handler is then set to the default
     * config, so getHandler never starts out null.
     */
    public AuthenticatedRequest(String path, String method,
                                ResponseParser<?> parser, BleModule.RequestListener iRequest) {
        super(path, method, parser);
        this.listener = iRequest;
        this.setHandler(CertificateUpgrader.getDefaultConfig());
    }

    private AuthenticatedRequest enqueueWithCallback(ExecutorService executor, MSDataCallback<ApiResponse> callback) {
        // ErrorAwareListener also completes on a code of Integer.MIN_VALUE, whereas
        // SimpleCallbackListener, used by sendWithCallback, completes only on 200.
        if (callback != null) {
            super.postAsync(executor, new ErrorAwareListener(this, callback));
        } else {
            super.postAsync(executor, null);
        }
        return this;
    }

    private AuthenticatedRequest sendWithCallback(ExecutorService executor, MSDataCallback<ApiResponse> callback) {
        if (callback != null) {
            super.postAsync(executor, new SimpleCallbackListener(this, callback));
        } else {
            super.postAsync(executor, null);
        }
        return this;
    }

    private void onFinish() {

    }

    private RequestConfig getHandler() {
        return this.handler;
    }

    private AuthenticatedRequest enqueueWithListener(ExecutorService executor, BleModule.ResultListener listener) {
        super.postAsync(executor, listener);
        return this;
    }

    private AuthenticatedRequest sendWithListener(ExecutorService executor, BleModule.ResultListener listener) {
        super.getAsync(executor, listener);
        return this;
    }

    /**
     * Behaviour is CommonBase's; the override only makes the call return this request.
     */
    @Override
    public final Request postAsync(ExecutorService executor, BleModule.ResultListener listener) {
        super.postAsync(executor, listener);
        return this;
    }

    public final void setHandler(RequestConfig handler) {
        this.handler = handler;
    }

    @Override
    public final Request getAsync(ExecutorService executor, BleModule.ResultListener listener) {
        super.getAsync(executor, listener);
        return this;
    }

}
