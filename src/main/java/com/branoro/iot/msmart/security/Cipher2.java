package com.branoro.iot.msmart.security;

import com.branoro.iot.msmart.common.utils.HexUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Data cipher of the msmart layer: AES-128/CBC/PKCS5 with the data key and IV derived from the
 * access token (MSContext), SHA-256 digests and HMAC-SHA256 signatures.
 */
public final class Cipher2 {

    private static final Cipher2 INSTANCE = new Cipher2();
    private static final SecureRandom RANDOM = new SecureRandom();

    private Cipher2() {
    }

    public static Cipher2 getInstance() {
        return INSTANCE;
    }

    /** Checks that the algorithms are available; throws IllegalStateException when not. */
    public static void init() {
        try {
            Cipher.getInstance("AES/CBC/PKCS5Padding");
            MessageDigest.getInstance("SHA-256");
        } catch (Exception e) {
            throw new IllegalStateException("cipher unavailable", e);
        }
    }

    /** SHA-256 of the data (32 bytes). */
    public static byte[] hash(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] digest(byte[] data) {
        return hash(data);
    }

    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv) {
        return run(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public static byte[] decrypt(byte[] data, byte[] key, byte[] iv) {
        return run(Cipher.DECRYPT_MODE, data, key, iv);
    }

    /** A one-off token made from the text, the time and a random number: hex of their SHA-256. */
    public static String encrypt(String text) {
        byte[] salt = new byte[8];
        RANDOM.nextBytes(salt);
        String source = text + System.nanoTime() + HexUtils.bytesToHex(salt);
        return HexUtils.bytesToHex(hash(source.getBytes(StandardCharsets.UTF_8)));
    }

    /** HMAC-SHA256 of the text with the key. */
    public static byte[] sign(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] run(int mode, byte[] data, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv, 0, 16));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("AES failed: " + e.getMessage(), e);
        }
    }
}
