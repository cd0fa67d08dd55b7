/*
 * Builds HTTP requests for the OEM server. Each builder makes a request for the URL from
 * buildUrl(path) and signs it with the shared OpenSignPolicy. It copies the access token into the
 * params when one is set, adds the factory's headers and then the path's headers from loadHeaders,
 * and attaches the JSON body from createBody. The builders differ in request class, response
 * parser and extra params: execute takes the caller's parser, while the others share one
 * JsonResponseParser.
 */
package com.branoro.iot.msmart.network.impl.overseas.oem;

import android.os.Build;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.common.BleModule;
import com.branoro.iot.msmart.common.request.ResponseParser;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.network.BaseRequest2;
import com.branoro.iot.msmart.network.JsonWrapper;
import com.branoro.iot.msmart.network.RequestManager;
import com.branoro.iot.msmart.c.request.ApiRequest;
import com.branoro.iot.msmart.c.request.AuthenticatedRequest;
import com.branoro.iot.msmart.c.request.HttpRequest;
import com.branoro.iot.msmart.net.request.OpenSignPolicy;
import com.branoro.iot.msmart.response.JsonResponseParser;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Builds requests for the overseas OEM server type (the work mode the app uses). The OEM server
 * speaks the open API: the same headers, the same JSON body and the OpenSignPolicy signature; only
 * the server type (and so its token error codes) differs.
 */
public final class OemRequestFactory extends BaseRequest2 {
    /**
     * Parser for requests from createRequest, createFileRequest and createTokenRequest; execute
     * uses the parser its caller passes instead.
     */
    private JsonResponseParser transport;
    private BleModule.SignPolicy signPolicy;
    /**
     * Boundary text passed only to the AuthenticatedRequest that createTokenRequest builds.
     */
    private static final String BOUNDARY = "--midea123456789adcb";

    /**
     * The parser and the sign policy are made once here and shared by every request this factory
     * builds.
     */
    public OemRequestFactory(String baseUrl) {
        super(baseUrl);
        transport = new JsonResponseParser();
        signPolicy = new OpenSignPolicy();
    }

    @Override
    public final HttpRequest execute(String path, ResponseParser<?> parser) {
        String url = buildUrl(path);
        HttpRequest http = new HttpRequest(url, parser, this.signPolicy);
        http.setConfig(this.config);
        http.getParams().putString("Content-Type", "application/json");
        http.getParams().putString("Connection", "keep-alive");
        // The token is added only when non-empty, so a null or "" token leaves the accessToken
        // param out rather than sending it blank.
        String token = MSContext.getInstance().getAccessToken();
        if (token != null && token.length() > 0) {
            http.getParams().putString("accessToken", token);
        }

        http.getParams().putString("version", getAppVersion());
        // The factory-wide headers go in first, then the headers loadHeaders returns for this
        // path.
        http.addHeaders(this.headers);
        http.addHeaders(loadHeaders(path)); JsonWrapper args = createBody();
        http.setBody(args);
        http.setConnectTimeout(10, TimeUnit.SECONDS);
        http.setUrl(path);
        return http;
    }

    /**
     * Each call makes a new reqId from generateNonce and stamps the current time in milliseconds,
     * then copies every extraHeaders entry into the body as a string field.
     */
    @Override
    public final JsonWrapper createBody() {
        JsonWrapper body = new JsonWrapper();
        body.putString("reqId", "" + generateNonce());
        body.putString("stamp", Long.toString(System.currentTimeMillis()));
        if (this.extraHeaders != null && this.extraHeaders.size() > 0) {
            Iterator iterator = this.extraHeaders.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                body.putString(entry.getKey(), entry.getValue());
            }
        }

        return body;
    }

    @Override
    public final HttpRequest createRequest(String path) {
        String url = this.buildUrl(path);
        HttpRequest http = new HttpRequest(url, this.transport, this.signPolicy);
        http.setConfig(this.config);
        Logger.log("request " + path + ": mSignPolicy=" + this.signPolicy.getClass().getSimpleName());
        http.getParams().putString("Content-Type", "application/json");
        http.getParams().putString("Connection", "keep-alive");
        // Unlike execute, this builder also asks for an identity-encoded response and reports
        // platform "0" and the Android release in the params.
        http.getParams().putString("Accept-Encoding", "identity");
        String token = MSContext.getInstance().getAccessToken();
        if (token != null && token.length() > 0) {
            http.getParams().putString("accessToken", token);
        }

        http.getParams().putString("version", getAppVersion());
        http.getParams().putString("platform", "0");
        http.getParams().putString("systemVersion", Build.VERSION.RELEASE);
        http.addHeaders(this.headers);
        http.addHeaders(loadHeaders(path)); JsonWrapper args = createBody();
        http.setBody(args);
        http.setConnectTimeout(10, TimeUnit.SECONDS);
        http.setUrl(path);
        return http;
    }

    /**
     * Builds an ApiRequest with the same body that also repeats format, stamp, language and every
     * extraHeaders entry as params; it adds no Content-Type or keep-alive param and no connect
     * timeout.
     */
    @Override
    public final ApiRequest createFileRequest(String path) {
        String url = this.buildUrl(path);
        ApiRequest http = new ApiRequest(url, this.transport, this.signPolicy);
        http.setHandler(this.config);
        String token = MSContext.getInstance().getAccessToken();
        if (token != null && token.length() > 0) {
            http.getParams().putString("accessToken", token);
        }

        http.addHeaders(this.headers);
        http.addHeaders(loadHeaders(path)); JsonWrapper args = createBody();
        http.setBody(args);
        http.addParam("format", "2");
        // This stamp is read apart from the one createBody put in the body, so the two can differ
        // by the milliseconds between the calls.
        http.addParam("stamp", Long.toString(System.currentTimeMillis()));
        http.addParam("language", getLocale());
        if (this.extraHeaders != null && this.extraHeaders.size() > 0) {
            Iterator iterator = this.extraHeaders.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                http.addParam(entry.getKey(), entry.getValue());
            }
        }

        http.setUrl(path);
        return http;
    }

    @Override
    public final RequestManager.ServerType getServerType() {
        return RequestManager.ServerType.Type_OEM;
    }

    /**
     * Builds like createRequest, but with the fixed BOUNDARY, without the version, platform and
     * systemVersion params, and without setUrl.
     */
    @Override
    public final AuthenticatedRequest createTokenRequest(String path) {
        String url = this.buildUrl(path);
        AuthenticatedRequest http = new AuthenticatedRequest(url, BOUNDARY, this.transport, this.signPolicy);
        http.setHandler(this.config);
        http.getParams().putString("Content-Type", "application/json");
        http.getParams().putString("Connection", "keep-alive");
        String token = MSContext.getInstance().getAccessToken();
        if (token != null && token.length() > 0) {
            http.getParams().putString("accessToken", token);
        }

        http.addHeaders(this.headers);
        http.addHeaders(loadHeaders(path)); JsonWrapper args = createBody();
        http.setBody(args);
        http.setConnectTimeout(10, TimeUnit.SECONDS);
        return http;
    }

    /**
     * Time in milliseconds as decimal text, the same form createBody uses for stamp.
     */
    @Override
    public final String getTimestamp() {
        return Long.toString(System.currentTimeMillis());
    }
}
