package com.branoro.iot.msmart.common.utils;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Log of the msmart layer. Off until setLogEnable(true); with LogEncryptionType.AES and a 16-byte
 * "key" parameter, each message is written AES-encrypted as hex.
 */
public final class Logger {

    private static final String DEFAULT_TAG = "MSmart";

    private static volatile boolean enabled = false;
    private static volatile LogEncryptionType encryptionType = LogEncryptionType.NONE;
    private static volatile Map<String, Object> encryptionParams;

    private Logger() {
    }

    public static void setLogEnable(boolean enable) {
        enabled = enable;
    }

    public static boolean isLogEnable() {
        return enabled;
    }

    public static void setEncryption(LogEncryptionType type, Map<String, Object> params) {
        encryptionType = type == null ? LogEncryptionType.NONE : type;
        encryptionParams = params;
    }

    /** Writes the current log state, so a switch shows up in the log itself. */
    public static void logState() {
        Log.i(DEFAULT_TAG, "log " + (enabled ? "enabled" : "disabled") + ", encryption " + encryptionType);
    }

    public static void verbose(String msg) {
        write(Log.VERBOSE, DEFAULT_TAG, msg);
    }

    public static void verbose(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void debug(String msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    /** Debug line followed by the bytes in hex. */
    public static void debug(String tag, String msg, byte[] data) {
        write(Log.DEBUG, tag, msg + (data == null ? "null" : HexUtils.bytesToHex(data)));
    }

    public static void debugMessage(String msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        write(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void infoMessage(String msg) {
        write(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String msg) {
        write(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String msg) {
        write(Log.WARN, DEFAULT_TAG, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void w(String msg) {
        warn(msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String msg) {
        write(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    private static void write(int priority, String tag, String msg) {
        if (!enabled) {
            return;
        }
        String text = msg == null ? "null" : msg;
        if (encryptionType == LogEncryptionType.AES) {
            text = encrypt(text);
        }
        Log.println(priority, tag == null || tag.isEmpty() ? DEFAULT_TAG : tag, text);
    }

    private static String encrypt(String text) {
        Map<String, Object> params = encryptionParams;
        Object key = params == null ? null : params.get("key");
        if (key == null) {
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(String.valueOf(key).getBytes(StandardCharsets.UTF_8), "AES"));
            return HexUtils.bytesToHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "(message not written: " + e.getClass().getSimpleName() + ")";
        }
    }
}
