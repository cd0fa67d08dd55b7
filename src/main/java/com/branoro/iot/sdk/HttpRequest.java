package com.branoro.iot.sdk;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the app server: host (scheme://host[:port]), path and the form params that are
 * signed and sent; optional body params and files (multipart).
 */
public class HttpRequest {

    private final String host;
    private String path;
    private final Map<String, String> params = new LinkedHashMap<>();
    private Map<String, String> bodyParams;
    private final Map<String, File> files = new LinkedHashMap<>();
    private int timeoutMillis;
    private String jsonBody;

    public HttpRequest(String host, String path) {
        this.host = host;
        this.path = path;
    }

    public HttpRequest addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public HttpRequest addParams(Map<String, String> more) {
        if (more != null) {
            params.putAll(more);
        }
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** What the signature starts with: the path, before any query is added. */
    public String getSignBase() {
        return path;
    }

    public void setBodyParams(Map<String, String> bodyParams) {
        this.bodyParams = bodyParams;
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHost() {
        return host;
    }

    public HttpRequest addFile(String name, File file) {
        files.put(name, file);
        return this;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    /** A JSON body sent as it is (the params then travel in the query). */
    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    /** The read timeout, 0 for the default. */
    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /** host + path; a host given without a scheme (host:port) takes the scheme of the app server's. */
    public String getUrl() {
        if (host.contains("://")) {
            return host + path;
        }
        String apiHost = SdkConfig.getInstance().getApiHost();
        return apiHost.substring(0, apiHost.indexOf("://") + 3) + host + path;
    }

    @Override
    public String toString() {
        return "HttpRequest{" + getUrl() + ", params=" + params.keySet() + "}";
    }
}
