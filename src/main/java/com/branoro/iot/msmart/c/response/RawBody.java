/*
 * Response body that keeps the raw text and returns it unchanged from toString, with no JSON
 * parsing.
 */
package com.branoro.iot.msmart.c.response;

import com.branoro.iot.msmart.network.JsonWrapper;

/**
 * 原始响应体，不进行额外的解析。
 */
public final class RawBody extends JsonWrapper {

    private String text;

    private RawBody(String text) {
        this.text = text;
    }

    @Override
    public final String toString() {
        return text;
    }
}
