package com.branoro.iot.msmart.local.transport;

import com.branoro.iot.msmart.common.ProtocolMessage;
import com.branoro.iot.msmart.local.response.BaseResult;

/**
 * Outcome of one request on the local channel: the result code (RESULT_*), the reply message and
 * the result parsed from its body.
 */
public class Packet {

    public static final int RESULT_OK = 0;
    /** The reply was no valid message. */
    public static final int RESULT_DATAGRAM_ILLEGAL = 1;
    /** The channel failed (not connected, write or read error). */
    public static final int RESULT_IO_ERROR = 2;
    /** No reply within the request's timeout. */
    public static final int RESULT_TIMEOUT = 3;
    /** The reply came but its body could not be read. */
    public static final int RESULT_RESPONSE_ILLEGAL = 4;

    private final int resultCode;
    private final ProtocolMessage message;
    private final BaseResult response;

    public Packet(int resultCode, ProtocolMessage message, BaseResult response) {
        this.resultCode = resultCode;
        this.message = message;
        this.response = response;
    }

    public int getResultCode() {
        return resultCode;
    }

    public ProtocolMessage getMessage() {
        return message;
    }

    public BaseResult getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "Packet{resultCode=" + resultCode + ", message=" + message + ", response=" + response + "}";
    }
}
