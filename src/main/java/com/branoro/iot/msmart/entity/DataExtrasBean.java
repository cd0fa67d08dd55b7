package com.branoro.iot.msmart.entity;

import java.util.Map;

/**
 * A device's reply bytes with the extras of the exchange (e.g. "request_id").
 */
public class DataExtrasBean {

    private final byte[] data;
    private final Map<String, Object> extras;

    public DataExtrasBean(byte[] data, Map<String, Object> extras) {
        this.data = data;
        this.extras = extras;
    }

    public byte[] getData() {
        return data;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }
}
