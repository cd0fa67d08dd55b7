/*
 * Builds requests for the MUC server type. All of them are bound to one MucSignPolicy, and every
 * method except execute also uses one shared JsonResponseParser. The JSON request kinds put the
 * config's sign secret into a 'secret' param, which MucSignPolicy.sign reads, signs with and then
 * blanks, so that param must be present before signing. File requests carry only headers and
 * extraHeaders params and are not signed, because MucSignPolicy.sign(ApiRequest) does nothing.
 */
package com.branoro.iot.msmart.muc;

import android.text.TextUtils;

import com.branoro.iot.msmart.MSContext;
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

public final class MucRequestFactory extends BaseRequest2 {

    private static final String BOUNDARY = "--midea123456789adcb";
    private JsonResponseParser responseParser;
    private MucSignPolicy signPolicy;

    public MucRequestFactory(String host) {
        super(host);
        responseParser = new JsonResponseParser();
        signPolicy = new MucSignPolicy();
    }

    @Override
    public final HttpRequest execute(String path, ResponseParser<?> parser) {
        // Same as createRequest, but it binds the caller's parser and does not ask for identity
        // encoding.
        String url = buildUrl(path);
        HttpRequest httpRequest = new HttpRequest(url, parser, signPolicy);
        httpRequest.setConfig(config);
        httpRequest.getParams().putString("Content-Type", "application/json");
        // The secret rides in the params only so MucSignPolicy can read it; a null or empty config
        // secret means the request is not signed.
        httpRequest.getParams().putString("secret", config.getSignSecret());
        httpRequest.getParams().putString("Connection", "keep-alive");
        httpRequest.getParams().putString("version", getAppVersion());
        httpRequest.addHeaders(headers);
        httpRequest.addHeaders(loadHeaders(path));
        String accessToken = MSContext.getInstance().getAccessToken();
        if (null != accessToken && accessToken.length() > 0) {
            httpRequest.getParams().putString("accessToken", accessToken);
        }
        httpRequest.setConnectTimeout(10, TimeUnit.SECONDS);
        return httpRequest;
    }

    @Override
    public final String buildUrl(String url) {

        super.buildUrl(url);
        // With no host the path is returned unchanged after a warning is logged.
        if (TextUtils.isEmpty(host)) {
            Logger.warn("host is empty");
            return url;
        }
        return String.format("%s/%s", host, url);
    }

    @Override
    public final JsonWrapper createBody() {
        JsonWrapper body = new JsonWrapper();
        // reqId is a fresh nonce and stamp the current timestamp, followed by each extraHeaders
        // entry when the map is non-empty.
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
        httpRequest.getParams().putString("Content-Type", "application/json");
        httpRequest.getParams().putString("Accept-Encoding", "identity");
        httpRequest.getParams().putString("secret", config.getSignSecret());
        httpRequest.getParams().putString("Connection", "keep-alive");
        httpRequest.getParams().putString("version", getAppVersion());
        httpRequest.addHeaders(headers);
        httpRequest.addHeaders(loadHeaders(path));
        // The token is added after the headers and only when it is non-empty.
        String accessToken = MSContext.getInstance().getAccessToken();
        if (null != accessToken && accessToken.length() > 0) {
            httpRequest.getParams().putString("accessToken", accessToken);
        }
        httpRequest.setConnectTimeout(10, TimeUnit.SECONDS);
        return httpRequest;
    }

    @Override
    public final ApiRequest createFileRequest(String path) {
        String url = buildUrl(path);
        // File requests get no secret, token or transport params, so MucSignPolicy never signs
        // them.
        ApiRequest uploadRequest = new ApiRequest(url, responseParser, signPolicy);
        uploadRequest.setHandler(config);
        uploadRequest.addHeaders(headers);
        uploadRequest.addHeaders(loadHeaders(path));
        if (null != extraHeaders && extraHeaders.size() > 0) {
            for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                uploadRequest.addParam(entry.getKey(), entry.getValue());
            }
        }
        return uploadRequest;
    }

    @Override
    public final RequestManager.ServerType getServerType() {
        return RequestManager.ServerType.Type_MUC;
    }

    @Override
    public final AuthenticatedRequest createTokenRequest(String path) {
        String url = buildUrl(path);
        // Token requests get the boundary constant and headers only: no params and no connect
        // timeout.
        AuthenticatedRequest requestHandler = new AuthenticatedRequest(url, BOUNDARY, responseParser, signPolicy);
        requestHandler.setHandler(config);
        requestHandler.addHeaders(headers);
        requestHandler.addHeaders(loadHeaders(path));
        return requestHandler;
    }

}
