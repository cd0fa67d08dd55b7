/*
 * Reads the first reply byte as the signed switch result, or returns null for an empty body.
 */
package com.branoro.iot.msmart.local.response;

import com.branoro.iot.msmart.common.ProtocolMessage;

/**
 * Reply to the switch-to-router message: byte 0 the result (0 = switching).
 */
public class SwitchStaResult extends BaseResult {

    /**
     * Stays -1 until a reply has been parsed.
     */
    private int result = -1;

    @Override
    public BaseResult parse(ProtocolMessage message) {
        byte[] body = message.getBody();
        if (body == null || body.length < 1) {
            return null;
        }
        // Stored as a signed byte, so 0xFF reads as -1.
        result = body[0];
        return this;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "SwitchStaResult{result=" + result + "}";
    }
}
