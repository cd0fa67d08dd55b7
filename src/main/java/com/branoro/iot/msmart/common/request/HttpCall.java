package com.branoro.iot.msmart.common.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

/**
 * Runs one request over HttpURLConnection: the request's path is the URL, its params are the
 * headers, its input stream the body of a POST; the response body goes through the request's
 * parser.
 */
public final class HttpCall implements Callable<HttpResult2> {

    public enum Method2 {
        GET("GET"),
        POST("POST");

        private final String name;

        Method2(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final Request request;
    volatile HttpURLConnection connection;
    private int connectTimeout = 30 * 1000;
    private int readTimeout = 30 * 1000;
    private volatile boolean aborted;

    private HttpCall(Request request) {
        this.request = request;
    }

    public static HttpCall create(Request request) {
        return new HttpCall(request);
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /** Stops the call: its connection is closed on another thread. */
    public void abort() {
        aborted = true;
        new DisconnectThread(this).start();
    }

    @Override
    public HttpResult2 call() throws Exception {
        long start = System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(cloudUrl(request.getPath())).openConnection();
        connection = conn;
        try {
            if (conn instanceof HttpsURLConnection) {
                HttpsURLConnection https = (HttpsURLConnection) conn;
                if (request.getSslSocketFactory() != null) {
                    https.setSSLSocketFactory(request.getSslSocketFactory());
                }
                if (request.getHostnameVerifier() != null) {
                    https.setHostnameVerifier(request.getHostnameVerifier());
                }
            }
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setUseCaches(false);
            conn.setRequestMethod(request.getMethod().getName());
            for (Map.Entry<String, String> header : request.getParams().asMap().entrySet()) {
                if (header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.getMethod() == Method2.POST) {
                conn.setDoOutput(true);
                InputStream body = request.getInputStream();
                try (OutputStream out = conn.getOutputStream()) {
                    if (body != null) {
                        copy(body, out);
                    }
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            Object body = null;
            if (status < 400 && in != null && request.getParser() != null) {
                body = request.getParser().parse(in);
            } else if (in != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                copy(in, buffer);
                body = buffer.toString("UTF-8");
            }
            HttpResult2 result = new HttpResult2(status, conn.getResponseMessage(), body);
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                    headers.put(entry.getKey(), entry.getValue().get(0));
                }
            }
            result.setHeaders(headers);
            result.setRequestTime(start);
            result.setTimeCost(System.currentTimeMillis() - start);
            return result;
        } catch (IOException e) {
            if (aborted) {
                return new HttpResult2(-3, "request cancel", null);
            }
            throw e;
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /** url with its scheme://host[:port] replaced by the "branoro.cloud" setting when it is set. */
    static String cloudUrl(String url) {
        String cloud = System.getProperty("branoro.cloud");
        int hostStart = url == null ? -1 : url.indexOf("://");
        if (cloud == null || cloud.isEmpty() || hostStart < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart + 3);
        return cloud + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
