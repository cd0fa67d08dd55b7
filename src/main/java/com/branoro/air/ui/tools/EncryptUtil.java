/*
 * Hashes text with SHA-256 into lowercase hex for request signatures, and converts UTF-8 text to
 * and from Base64 with the platform's Base64 class.
 */
package com.branoro.air.ui.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名与 Base64 编解码
 */
public class EncryptUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * SHA-256 摘要的小写十六进制串（请求签名）
     */
    public static String sha(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(content.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask drops sign extension: byte 0xAB shifts to -6, masks to 10 and gives
                // 'a', and its low nibble gives 'b', so each byte yields two characters.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
                out[i * 2 + 1] = HEX[digest[i] & 0x0F];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * UTF-8 文本编码为 Base64（不换行）
     */
    public static String base64encode(String content) {
        return Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Base64 解码为 UTF-8 文本
     */
    public static String base64Decode(String content) {
        // DEFAULT decoding also accepts line breaks; malformed input throws
        // IllegalArgumentException.
        return new String(Base64.decode(content, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
