package com.branoro.iot.msmart.crypto;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signature of the open-API requests: HMAC-SHA256 of the signed text with the key.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    public static byte[] sign(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }
}
