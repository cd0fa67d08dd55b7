package com.branoro.iot.msmart.local.callback;

import com.branoro.iot.msmart.local.response.BaseResult;

/**
 * Outcome of a local request as a code (the Packet result codes: 0 reply read, 1 datagram
 * illegal, 2 I/O error, 3 timeout, 4 reply illegal) and the parsed reply.
 */
public class LocalResponse {

    private final int code;
    private final BaseResult data;

    public LocalResponse(int code, BaseResult data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public BaseResult getData() {
        return data;
    }

    @Override
    public String toString() {
        return "LocalResponse{code=" + code + ", data=" + data + "}";
    }
}
