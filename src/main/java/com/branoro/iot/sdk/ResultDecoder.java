package com.branoro.iot.sdk;

/**
 * The ResponseProcessor under the name some callers use.
 */
public class ResultDecoder<T> extends ResponseProcessor<T> {

    public ResultDecoder(Class<T> type) {
        super(type);
    }
}
