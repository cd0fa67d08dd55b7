package com.branoro.iot.msmart.common.utils;

/**
 * How the SDK log text is written: plain, or encrypted with the parameters given next to it.
 */
public enum LogEncryptionType {
    NONE,
    AES
}
