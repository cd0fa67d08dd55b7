package com.branoro.iot.sdk.access.cloud.response;

/**
 * Answer of appliance/transparent/send: the device's reply frame, hex encrypted with the
 * session's data key and IV.
 */
public class TransparentSendResult {
    public String reply;

    @Override
    public String toString() {
        return "TransparentSendResult{reply=" + reply + "}";
    }
}
