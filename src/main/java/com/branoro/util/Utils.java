/*
 * Helpers for device protocol bytes: a boolean as 0 or 1, each byte as two lower-case hex digits,
 * and an 8-bit CRC over the first len bytes.
 */
package com.branoro.util;

/**
 * 设备协议数据的小工具
 */
public class Utils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static int parseBoolean2Byte(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * 每个字节转成两位十六进制串
     */
    public static String[] parseBytes2HexStr(byte[] bytes) {
        if (bytes == null) {
            return new String[0];
        }
        String[] result = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // & 0xFF turns byte -91 into 165 (0xa5), giving "a" from the high nibble and "5" from
            // the low.
            int v = bytes[i] & 0xFF;
            result[i] = new String(new char[]{HEX[v >>> 4], HEX[v & 0x0F]});
        }
        return result;
    }

    /**
     * 前 len 个字节的 CRC8（多项式 0x31 反射，即 0x8C，初值 0）
     */
    public static int getCRC(byte[] data, int len) {
        int crc = 0;
        // len must not exceed data.length; len 0 gives 0.
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >>> 1) ^ 0x8C;
                } else {
                    crc >>>= 1;
                }
            }
        }
        return crc & 0xFF;
    }
}
