package com.branoro.iot.msmart.common.request.base;

import com.branoro.iot.msmart.common.request.HttpCall;
import com.branoro.iot.msmart.common.request.Request;
import com.branoro.iot.msmart.common.request.ResponseParser;
import com.branoro.iot.msmart.network.JsonWrapper;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * A request with its HTTP method given by name ("GET" or "POST") and a JSON body.
 */
public class CommonBase extends Request {

    private JsonWrapper body;

    /** The error log name, as the config reports read it. */
    public static final class ErrorLogConfig {

        private ErrorLogConfig() {
        }

        public static String getPath() {
            return com.branoro.iot.msmart.common.report.error.config.ErrorLogConfig.getConfig();
        }

        public static String getInstance() {
            return getPath();
        }
    }

    public CommonBase(String path, String method, ResponseParser<?> parser) {
        super(path, parser);
        this.method = "POST".equalsIgnoreCase(method) ? HttpCall.Method2.POST : HttpCall.Method2.GET;
    }

    public final void setBody(JsonWrapper body) {
        this.body = body;
    }

    public final JsonWrapper getBody() {
        return body;
    }

    @Override
    protected InputStream getInputStream() throws FileNotFoundException {
        if (body != null) {
            this.inputStream = new ByteArrayInputStream(body.toString().getBytes());
        }
        return super.getInputStream();
    }
}
