package com.branoro.iot.msmart.common;

import com.branoro.iot.msmart.c.request.ApiRequest;
import com.branoro.iot.msmart.c.request.HttpRequest;
import com.branoro.iot.msmart.common.request.HttpResult2;
import com.branoro.iot.msmart.common.request.Request;

/**
 * Module of the msmart layer: the listener and sign-policy shapes its cloud requests use.
 */
public interface BleModule {

    /** Receives the finished request together with its result. */
    interface ResultListener {
        void onResult(Request request, HttpResult2 result);
    }

    /** Told just before a request is sent, so it can add to it (headers, signature). */
    interface RequestListener {
        void onRequest(Request request);
    }

    /**
     * Signs a request of a server type before it is sent: prepare, then sign the JSON request or
     * the form request.
     */
    interface SignPolicy extends RequestListener {

        void prepare();

        void sign(HttpRequest request);

        void sign(ApiRequest request);

        @Override
        default void onRequest(Request request) {
            prepare();
            if (request instanceof HttpRequest) {
                sign((HttpRequest) request);
            } else if (request instanceof ApiRequest) {
                sign((ApiRequest) request);
            }
        }
    }
}
