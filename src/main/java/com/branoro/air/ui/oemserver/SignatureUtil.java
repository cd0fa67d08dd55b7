package com.branoro.air.ui.oemserver;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signature of the OEM server: HMAC-SHA256, keyed with the client secret, over the
 * method, the path, the query (if any) and the body (if any), as lower-case hex.
 */
public class SignatureUtil {

    public static String getSignature(String secret, String method, String path, String query, byte[] body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            mac.update(method.getBytes(StandardCharsets.UTF_8));
            mac.update(path.getBytes(StandardCharsets.UTF_8));
            if (query != null) {
                mac.update(query.getBytes(StandardCharsets.UTF_8));
            }
            if (body != null) {
                mac.update(body);
            }
            byte[] digest = mac.doFinal();
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("cannot sign the request", e);
        }
    }
}
