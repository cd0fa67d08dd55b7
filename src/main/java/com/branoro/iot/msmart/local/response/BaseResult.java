package com.branoro.iot.msmart.local.response;

import com.branoro.iot.msmart.common.ProtocolMessage;

/**
 * Result of a device reply on the local channel, read from the reply's body.
 */
public abstract class BaseResult {

    public abstract BaseResult parse(ProtocolMessage protocolMessage);
}
