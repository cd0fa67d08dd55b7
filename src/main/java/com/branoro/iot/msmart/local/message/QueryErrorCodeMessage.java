package com.branoro.iot.msmart.local.message;

/**
 * Body of the query of the module's last set-up error (type 0x71): the version (1) and the
 * command (1). The reply is read by QueryErrorCodeResult.
 */
public class QueryErrorCodeMessage extends EncodableMessage {

    @Override
    public byte[] encode() {
        return new byte[]{1, 1};
    }
}
