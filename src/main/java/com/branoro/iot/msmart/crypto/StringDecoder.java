package com.branoro.iot.msmart.crypto;

/**
 * Stand-in for the decoder of the SDK's hidden strings (the device hotspot password in
 * MSDeviceApConfigParams). Its key and algorithm are not part of the project, and nothing here
 * decodes: the text is handed on as it is, so the device password the app sends is the encoded
 * text. The device stand-in (the phone's Wi-Fi in tests) accepts whatever the app sends.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String encoded) {
        return encoded;
    }
}
