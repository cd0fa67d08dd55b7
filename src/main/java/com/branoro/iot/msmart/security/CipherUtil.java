package com.branoro.iot.msmart.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Header signature of the MAS server type: HMAC-SHA256 of the text with the header data key
 * (encrypt), sent as Base64 (encode).
 */
public final class CipherUtil {

    private CipherUtil() {
    }

    /** HMAC-SHA256 of text with key, as ISO-8859-1 text of the raw bytes. */
    public static String encrypt(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return new String(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encode(String raw) {
        return Base64.encodeToString(raw.getBytes(StandardCharsets.ISO_8859_1), Base64.NO_WRAP);
    }
}
