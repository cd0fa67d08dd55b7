package com.branoro.iot.sdk;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * The 16-byte random code a configuration hands the device, by which the app finds it again:
 * either random, or (multicast) 2 random bytes and the first 14 bytes of MD5(router MAC + router
 * password), as the msmart layer's generator makes it.
 */
public final class RandomCodeGenerator {

    private static final RandomCodeGenerator INSTANCE = new RandomCodeGenerator();
    private final SecureRandom random = new SecureRandom();

    public static RandomCodeGenerator getInstance() {
        return INSTANCE;
    }

    public byte[] generate() {
        byte[] code = new byte[16];
        random.nextBytes(code);
        return code;
    }

    /**
     * @param bssid the router's MAC, "aa:bb:cc:dd:ee:ff"
     * @return the 16 bytes as unsigned values 0..255
     */
    public int[] generate(String bssid, String password) {
        byte[] mac = ByteUtils2.hexToBytes(bssid.replace(":", "").replace("-", ""));
        byte[] pwd = (password == null ? "" : password).getBytes(StandardCharsets.UTF_8);
        byte[] source = new byte[mac.length + pwd.length];
        System.arraycopy(mac, 0, source, 0, mac.length);
        System.arraycopy(pwd, 0, source, mac.length, pwd.length);
        byte[] md5;
        try {
            md5 = MessageDigest.getInstance("MD5").digest(source);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        byte[] head = new byte[2];
        random.nextBytes(head);
        int[] code = new int[16];
        for (int i = 0; i < 16; i++) {
            code[i] = (i < 2 ? head[i] : md5[i - 2]) & 0xFF;
        }
        return code;
    }
}
