package com.branoro.iot.msmart.security;

/**
 * Digest of the access token from which MSContext takes the OEM data key (bytes 0-15) and IV
 * (bytes 8-23): SHA-256.
 */
public final class TokenDigest {

    private static final TokenDigest INSTANCE = new TokenDigest();

    private TokenDigest() {
    }

    public static TokenDigest getInstance() {
        return INSTANCE;
    }

    public static byte[] digest(byte[] token) {
        return Cipher2.hash(token);
    }
}
