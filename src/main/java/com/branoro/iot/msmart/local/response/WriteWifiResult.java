package com.branoro.iot.msmart.local.response;

import com.branoro.iot.msmart.common.ProtocolMessage;

/**
 * Reply to the router settings message: byte 0 the module's return code (0 = taken, 4 = wrong
 * router password, other = failed).
 */
public class WriteWifiResult extends BaseResult {

    public int returnCode = -1;

    @Override
    public BaseResult parse(ProtocolMessage message) {
        byte[] body = message.getBody();
        if (body == null || body.length < 1) {
            return null;
        }
        returnCode = body[0];
        return this;
    }

    public byte getResult() {
        return (byte) returnCode;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{returnCode=" + returnCode + "}";
    }
}
