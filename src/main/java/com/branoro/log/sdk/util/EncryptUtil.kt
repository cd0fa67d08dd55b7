/*
 * Encrypts bytes with AES under a caller-chosen transformation and hex-encodes byte arrays;
 * SignUtils reuses the hex encoder for its digests.
 */
package com.branoro.log.sdk.util

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object EncryptUtil {

    /**
     * AES-encrypts content with the given transformation (e.g. "AES/CBC/PKCS5Padding") and
     * returns the cipher text as lower-case hex.
     */
    fun encryptAES2HexString(
        content: ByteArray,
        key: ByteArray,
        algorithmParam: String,
        ivArray: ByteArray
    ): String {
        val cipher = Cipher.getInstance(algorithmParam)
        // key must be 16, 24 or 32 bytes; an IV is always passed, so an IV-less mode such as ECB
        // makes init throw.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(ivArray))
        return bytes2HexString(cipher.doFinal(content))
    }

    fun bytes2HexString(bytes: ByteArray): String {
        val builder = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // and 0xff makes byte -1 print as "ff" instead of a sign-extended value.
            builder.append(String.format("%02x", b.toInt() and 0xff))
        }
        return builder.toString()
    }
}
