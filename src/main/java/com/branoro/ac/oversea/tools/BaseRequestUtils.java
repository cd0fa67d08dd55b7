package com.branoro.ac.oversea.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Bundle;

import com.branoro.api.handler.ResponseFileHandler;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.util.L;
import com.branoro.util.ResponseCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * The app's cloud requests: JSON requests by path through the SDK's base-server call (path sent
 * as {"serviceUrl": path}), raw frames to a device through the SDK's device data call, and
 * requests to a full URL (privacy, region, OEM server, uploads) over HTTP with their own headers.
 * A full URL's scheme, host and port are replaced by the system property "branoro.cloud" when it
 * is set.
 */
public class BaseRequestUtils {

    private static final String TAG = "BaseRequestUtils";

    /**
     * Device id the SDK's base-server call takes for the appliance cloud.
     */
    public static final String CLOUD_DEVICE_ID = "0x01";

    private static final String JSON_CONTENT_TYPE = "application/json";

    private static AsyncHttpClient sHttpClient;

    private static synchronized AsyncHttpClient httpClient() {
        if (sHttpClient == null) {
            sHttpClient = new AsyncHttpClient() {
                @Override
                protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                        HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                        Context context) {
                    // A context of its own per request: in the shared one, one request's connection was read by
                    // another's interceptors after its release ("Connection has been shut down").
                    return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
                            contentType, responseHandler, context);
                }
            };
        }
        return sHttpClient;
    }

    /**
     * JSON request: url is the BasePath JSON, json the body; the reply bundle holds the reply text
     * under "data".
     */
    public static void request(String url, String json, MSmartDataCallback<Bundle> callback) {
        MSmartSDKHelper.getUserDeviceManager().sendDataToBaseServer(CLOUD_DEVICE_ID, url, json, callback);
    }

    /**
     * Same request; requestId marks it in the log.
     */
    public static void request(String url, String json, MSmartDataCallback<Bundle> callback, long requestId) {
        L.i(TAG, "request requestId = " + requestId + " url = " + url);
        request(url, json, callback);
    }

    /**
     * Sends a whole frame to the device; the callback gets the device's reply frame.
     */
    public static void send(String applianceId, byte[] bytes, MSmartDataCallback<byte[]> callback) {
        MSmartSDKHelper.getUserDeviceManager().sendDeviceData(applianceId, bytes, callback);
    }

    /**
     * POSTs json to a full URL without extra headers.
     */
    public static void request(Context context, String url, String json, ResponseIncludeErrorHandler handler) {
        request(context, url, null, json, handler);
    }

    /**
     * POSTs json to a full URL with the given headers. The handler gets the reply text, or the
     * error text when the request fails.
     */
    public static void request(Context context, String url, Header[] headers, String json,
                               final ResponseIncludeErrorHandler handler) {
        // The HTTP client's reply handler needs a looper thread: a call from a worker thread (the
        // OEM token of an Rx io thread) is made from the main thread.
        if (Looper.myLooper() == null) {
            new Handler(Looper.getMainLooper()).post(() -> request(context, url, headers, json, handler));
            return;
        }
        StringEntity entity = new StringEntity(json == null ? "" : json, StandardCharsets.UTF_8);
        entity.setContentType(JSON_CONTENT_TYPE);
        httpClient().post(context, cloudUrl(url), headers, entity, JSON_CONTENT_TYPE, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (handler != null) {
                    handler.DataReceive(responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                L.e(TAG, "request failed " + statusCode + " " + throwable);
                if (handler != null) {
                    handler.onError(responseString != null ? responseString
                            : String.valueOf(throwable == null ? statusCode : throwable.getMessage()));
                }
            }
        });
    }

    /**
     * GETs a full URL with the given headers and query params. The callback gets the reply text, or
     * the error text when the request fails.
     */
    public static void getRequest(Context context, String url, Header[] headers, RequestParams params,
                                  final ResponseCallback callback) {
        httpClient().get(context, cloudUrl(url), headers, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (callback != null) {
                    callback.receiveMessage(responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                L.e(TAG, "request failed " + statusCode + " " + throwable);
                if (callback != null) {
                    callback.onError(responseString != null ? responseString
                            : String.valueOf(throwable == null ? statusCode : throwable.getMessage()));
                }
            }
        });
    }

    /**
     * Multipart upload (files in params) to a full URL.
     */
    public static void request(Context context, String url, RequestParams params, final ResponseFileHandler handler) {
        httpClient().post(context, cloudUrl(url), params, new TextHttpResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (handler != null) {
                    handler.onProgress(bytesWritten, totalSize, 0);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (handler != null) {
                    handler.onSuccess(responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (handler != null) {
                    handler.onError(responseString != null ? responseString
                            : String.valueOf(throwable == null ? statusCode : throwable.getMessage()));
                }
            }
        });
    }

    /**
     * url with its scheme://host[:port] replaced by the "branoro.cloud" setting when it is set.
     */
    public static String cloudUrl(String url) {
        String cloud = System.getProperty("branoro.cloud");
        int hostStart = url == null ? -1 : url.indexOf("://");
        if (cloud == null || cloud.isEmpty() || hostStart < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart + 3);
        return cloud + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
