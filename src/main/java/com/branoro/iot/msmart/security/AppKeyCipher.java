package com.branoro.iot.msmart.security;

import android.text.TextUtils;

import com.branoro.iot.msmart.common.utils.HexUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Ciphers keyed by the app key: AES-128/ECB with the MD5 of the app key (hex text in and out),
 * AES-128/CBC with a text key and IV, and the hex digests used for signatures and checks.
 */
public final class AppKeyCipher {

    private AppKeyCipher() {
    }

    public static byte[] md5(byte[] data) {
        return digest("MD5", data);
    }

    public static String md5Hex(byte[] data) {
        return data == null ? null : HexUtils.bytesToHex(md5(data));
    }

    /** SHA-256 of the text, as lower-case hex. */
    public static String hash(String text) {
        return HexUtils.bytesToHex(digest("SHA-256", text.getBytes(StandardCharsets.UTF_8)));
    }

    /** SHA-256 hex of a password, as the device reports the one it holds. */
    public static String shaHex(String text) {
        return hash(text == null ? "" : text);
    }

    /** Signature of a request text: SHA-256 hex. */
    public static String sign(String text) {
        return hash(text);
    }

    /** AES/ECB with MD5(appKey); the hex cipher text. Empty text stays as it is. */
    public static String encrypt(String text, String appKey) {
        if (TextUtils.isEmpty(text) || appKey == null) {
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(appKey.getBytes(StandardCharsets.UTF_8)), "AES"));
            return HexUtils.bytesToHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reverse of encrypt(text, appKey). Empty text stays as it is. */
    public static String decrypt(String hex, String appKey) {
        if (TextUtils.isEmpty(hex) || appKey == null) {
            return hex;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(appKey.getBytes(StandardCharsets.UTF_8)), "AES"));
            return new String(cipher.doFinal(HexUtils.hexToBytes(hex)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES/CBC with the first 16 bytes of key and iv text; the hex cipher text. */
    public static String encrypt(String text, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), 0, 16, "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8), 0, 16));
            return HexUtils.bytesToHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
