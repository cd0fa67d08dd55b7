package com.branoro.iot.msmart.common.request.base;

import com.branoro.iot.msmart.common.request.Request;
import com.branoro.iot.msmart.common.request.ResponseParser;
import com.branoro.iot.msmart.network.JsonWrapper;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A form request: its parameters are sent url-encoded as the body; the fields of a JSON body set
 * with setBody go in as parameters too.
 */
public class BaseRequest extends Request {

    private final Map<String, String> paramMap = new LinkedHashMap<>();
    private JsonWrapper body;

    public BaseRequest(String path, ResponseParser<?> parser) {
        super(path, parser);
    }

    public final void addParam(String name, String value) {
        if (name != null && value != null) {
            paramMap.put(name, value);
        }
    }

    public final Map<String, String> getParamMap() {
        return paramMap;
    }

    public final void setBody(JsonWrapper body) {
        this.body = body;
    }

    public final JsonWrapper getBody() {
        return body;
    }

    /** The parameters as "k=v&k=v", url-encoded. */
    public final String getParamString() {
        Map<String, String> all = new LinkedHashMap<>();
        if (body != null && body.getJson() != null) {
            java.util.Iterator<String> keys = body.getJson().keys();
            while (keys.hasNext()) {
                String key = keys.next();
                all.put(key, body.getJson().optString(key));
            }
        }
        all.putAll(paramMap);
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : all.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    protected InputStream getInputStream() throws FileNotFoundException {
        String content = getParamString();
        if (content.length() > 0) {
            this.inputStream = new ByteArrayInputStream(content.getBytes());
        }
        return super.getInputStream();
    }
}
