/*
 * Builds the requests sent to the MAS server type. Each request is bound to this factory's single
 * MasSignPolicy, and every method except execute also uses the one JsonResponseParser the factory
 * reuses. Each create method starts from buildUrl(path) and copies the shared config. It then puts
 * transport entries and the access token into the request params and adds the factory-wide headers
 * followed by the per-path headers. The kinds differ in their extras: JSON requests get version
 * data, file requests get format, stamp and language params, and token requests get the boundary
 * constant.
 */
package com.branoro.iot.msmart.mas;

import android.os.Build;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.common.BleModule;
import com.branoro.iot.msmart.common.request.ResponseParser;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.network.BaseRequest2;
import com.branoro.iot.msmart.network.JsonWrapper;
import com.branoro.iot.msmart.network.RequestManager;
import com.branoro.iot.msmart.response.JsonResponseParser;
import com.branoro.iot.msmart.c.request.ApiRequest;
import com.branoro.iot.msmart.c.request.AuthenticatedRequest;
import com.branoro.iot.msmart.c.request.HttpRequest;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class MasRequestFactory extends BaseRequest2 {

    /**
     * Passed unchanged as the boundary argument of the AuthenticatedRequest that
     * createTokenRequest builds.
     */
    private static final String BOUNDARY = "--midea123456789adcb";
    private JsonResponseParser responseParser;
    private BleModule.SignPolicy signPolicy;

    public MasRequestFactory(String host) {
        super(host);
        responseParser = new JsonResponseParser();
        signPolicy = new MasSignPolicy();
    }

    @Override
    public final HttpRequest execute(String path, ResponseParser<?> parser) {
        // Unlike createRequest, execute binds the caller's parser instead of the shared JSON
        // parser, skips the debug log and sends no platform or systemVersion params.
        String url = buildUrl(path);
        HttpRequest httpRequest = new HttpRequest(url, parser, signPolicy);
        httpRequest.setConfig(config);
        httpRequest.getParams().putString("Content-Type", "application/json");
        httpRequest.getParams().putString("Connection", "keep-alive");
        httpRequest.getParams().putString("Accept-Encoding", "identity");
        String accessToken = MSContext.getInstance().getAccessToken();
        // The accessToken param is added only when the context holds a non-empty token; otherwise
        // the request goes out without that entry.
        if (null != accessToken && accessToken.length() > 0) {
            httpRequest.getParams().putString("accessToken", accessToken);
        }
        httpRequest.getParams().putString("version", getAppVersion());
        // Shared factory headers are added first, then the headers loadHeaders returns for this
        // path.
        httpRequest.addHeaders(headers);
        httpRequest.addHeaders(loadHeaders(path));
        httpRequest.setConnectTimeout(10, TimeUnit.SECONDS);
        // The request was built with the full URL, but setUrl now stores the bare path.
        // MasSignPolicy.sign reads getUrl() and signs the parameter text after its first '&', so
        // query text in path becomes part of the signature.
        httpRequest.setUrl(path);
        return httpRequest;
    }

    @Override
    public final JsonWrapper createBody() {
        JsonWrapper body = new JsonWrapper();
        // reqId is a fresh nonce for each body and stamp is the current timestamp. The
        // extraHeaders entries are then written into the same JSON object, and null or empty
        // extraHeaders leave only these two.
        body.putString("reqId", "" + generateNonce());
        body.putString("stamp", getTimestamp());
        if (null != extraHeaders && extraHeaders.size() > 0) {
            for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                body.putString(entry.getKey(), entry.getValue());
            }
        }
        return body;
    }

    @Override
    public final HttpRequest createRequest(String path) {
        String url = buildUrl(path);
        HttpRequest httpRequest = new HttpRequest(url, responseParser, signPolicy);
        httpRequest.setConfig(config);
        Logger.debug("request " + path + ": mSignPolicy=" + signPolicy.getClass().getSimpleName());
        httpRequest.getParams().putString("Content-Type", "application/json");
        httpRequest.getParams().putString("Connection", "keep-alive");
        httpRequest.getParams().putString("Accept-Encoding", "identity");
        String accessToken = MSContext.getInstance().getAccessToken();
        if (null != accessToken && accessToken.length() > 0) {
            httpRequest.getParams().putString("accessToken", accessToken);
        }
        httpRequest.getParams().putString("version", getAppVersion());
        // platform is the fixed text "0" and systemVersion is the Android release string; of the
        // JSON request kinds only createRequest adds them.
        httpRequest.getParams().putString("platform", "0");
        httpRequest.getParams().putString("systemVersion", Build.VERSION.RELEASE);
        httpRequest.addHeaders(headers);
        httpRequest.addHeaders(loadHeaders(path));
        httpRequest.setConnectTimeout(10, TimeUnit.SECONDS);
        httpRequest.setUrl(path);
        return httpRequest;
    }

    @Override
    public final ApiRequest createFileRequest(String path) {
        String url = buildUrl(path);
        String accessToken = MSContext.getInstance().getAccessToken();
        ApiRequest httpFileRequest = new ApiRequest(url, responseParser, signPolicy);
        httpFileRequest.setHandler(config);
        // File requests carry only Accept-Encoding and the token in their params, with no
        // Content-Type, Connection or connect timeout set.
        httpFileRequest.getParams().putString("Accept-Encoding", "identity");
        if (null != accessToken && accessToken.length() > 0) {
            httpFileRequest.getParams().putString("accessToken", accessToken);
        }
        httpFileRequest.addHeaders(headers);
        httpFileRequest.addHeaders(loadHeaders(path));
        // These go in through addParam rather than getParams. MasSignPolicy.sign(ApiRequest)
        // builds its signed text from getParamString() and signs only when getParamMap() is
        // non-empty.
        httpFileRequest.addParam("format", "2");
        httpFileRequest.addParam("stamp", getTimestamp());
        httpFileRequest.addParam("language", getLocale());
        // Here extraHeaders become request params, whereas createBody writes the same entries into
        // the JSON body.
        if (null != extraHeaders && extraHeaders.size() > 0) {
            for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                httpFileRequest.addParam(entry.getKey(), entry.getValue());
            }
        }
        httpFileRequest.setUrl(path);
        return httpFileRequest;
    }

    @Override
    public final RequestManager.ServerType getServerType() {
        return RequestManager.ServerType.Type_MAS;
    }

    @Override
    public final AuthenticatedRequest createTokenRequest(String path) {
        String url = buildUrl(path);
        // The token request takes the BOUNDARY constant and, unlike the other kinds, gets no
        // version param and no setUrl call.
        AuthenticatedRequest requestHandler = new AuthenticatedRequest(url, BOUNDARY, responseParser, signPolicy);
        requestHandler.setHandler(config);
        requestHandler.getParams().putString("Content-Type", "application/json");
        requestHandler.getParams().putString("Connection", "keep-alive");
        requestHandler.getParams().putString("Accept-Encoding", "identity");
        String accessToken = MSContext.getInstance().getAccessToken();
        if (null != accessToken && accessToken.length() > 0) {
            requestHandler.getParams().putString("accessToken", accessToken);
        }
        requestHandler.addHeaders(headers);
        requestHandler.addHeaders(loadHeaders(path));
        requestHandler.setConnectTimeout(10, TimeUnit.SECONDS);
        return requestHandler;
    }
}
