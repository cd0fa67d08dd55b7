package com.branoro.iot.sdk;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's crypto, standard algorithms only (the cloud does the same):
 * <ul>
 * <li>hash: MD5, lower-case hex (request signatures, iampwd)</li>
 * <li>digest: SHA-256, lower-case hex (password proofs)</li>
 * <li>encrypt/decrypt(data, key): AES/ECB/PKCS5Padding, key = MD5(key), hex cipher text</li>
 * <li>encrypt/decrypt(data, key, iv), encryptWithIv: AES/CBC/PKCS5Padding, key and IV are the
 * UTF-8 bytes of the given strings (the session's data key and IV), hex cipher text</li>
 * <li>buildDeviceId: the device SN the cloud sends encrypted for a user, decrypted with the key
 * uid + secret</li>
 * </ul>
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    public static String hash(String text) {
        return ByteUtils2.bytesToHex(messageDigest("MD5", text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String digest(String text) {
        return ByteUtils2.bytesToHex(messageDigest("SHA-256", text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String encrypt(String data, String key) {
        return ByteUtils2.bytesToHex(aes(Cipher.ENCRYPT_MODE, "AES/ECB/PKCS5Padding",
                messageDigest("MD5", key.getBytes(StandardCharsets.UTF_8)), null,
                data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String hexData, String key) {
        return new String(aes(Cipher.DECRYPT_MODE, "AES/ECB/PKCS5Padding",
                messageDigest("MD5", key.getBytes(StandardCharsets.UTF_8)), null,
                ByteUtils2.hexToBytes(hexData)), StandardCharsets.UTF_8);
    }

    public static String encrypt(String data, String key, String iv) {
        return ByteUtils2.bytesToHex(aes(Cipher.ENCRYPT_MODE, "AES/CBC/PKCS5Padding",
                key.getBytes(StandardCharsets.UTF_8), iv.getBytes(StandardCharsets.UTF_8),
                data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String hexData, String key, String iv) {
        return new String(aes(Cipher.DECRYPT_MODE, "AES/CBC/PKCS5Padding",
                key.getBytes(StandardCharsets.UTF_8), iv.getBytes(StandardCharsets.UTF_8),
                ByteUtils2.hexToBytes(hexData)), StandardCharsets.UTF_8);
    }

    public static String encryptWithIv(String data, String key, String iv) {
        return encrypt(data, key, iv);
    }

    public static String buildDeviceId(String encryptedSn, String uid, String secret) {
        return decrypt(encryptedSn, uid + secret);
    }

    private static byte[] messageDigest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] aes(int mode, String transformation, byte[] key, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            if (iv == null) {
                cipher.init(mode, keySpec);
            } else {
                cipher.init(mode, keySpec, new IvParameterSpec(iv));
            }
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
