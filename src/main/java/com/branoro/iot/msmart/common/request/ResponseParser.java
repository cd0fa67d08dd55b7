package com.branoro.iot.msmart.common.request;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * Turns the body stream of an HTTP response into the result object T.
 */
public abstract class ResponseParser<T> {

    public abstract T parse(InputStream responseStream) throws IOException, JSONException;
}
