/*
 * Builds and parses byte frames that start with the marker 0xAA: build lays out a 10-byte header,
 * the payload and a trailing checksum, and parse splits received bytes back into the same fields
 * by fixed offsets. Each Frame keeps both its decoded fields and the raw array it came from or
 * produced, and getBytes and getPayload hand those arrays out directly. Bytes 4 and 5 are written
 * as zero and never read back. The checksum is the two's-complement negation of the byte sum, so
 * adding it to the summed bytes gives zero modulo 256.
 */
package com.branoro.iot.msmart.common;

import java.util.Random;

public final class Frame {
    private byte header;
    private byte length;
    private byte deviceType;
    private byte xorCheck;
    private byte messageType;
    private byte reserved1;
    private byte reserved2;
    private byte id;
    private byte[] payload;
    private byte checksum;
    private byte[] rawBytes;
    /**
     * One generator shared by every call to randomByte.
     */
    private static final Random random = new Random();

    public static Frame parse(byte[] bytes) {
        // Eleven bytes is the smallest frame: ten header bytes plus the checksum, with an empty
        // payload. Anything shorter, a null array or a first byte other than 0xAA yields null
        // instead of a frame.
        if (bytes == null || bytes.length < 11 || (byte) 0xAA != bytes[0]) {
            return null;
        }
        Frame frame = new Frame();
        frame.header = bytes[0];
        frame.length = bytes[1];
        frame.deviceType = bytes[2];
        frame.xorCheck = bytes[3];
        frame.messageType = bytes[6];
        frame.reserved1 = bytes[7];
        frame.reserved2 = bytes[8];
        frame.id = bytes[9];
        // The payload is whatever lies between index 10 and the last byte; e.g. a 14-byte array
        // gives a 3-byte payload at indexes 10 to 12. The length byte at index 1 is stored but not
        // used for this split.
        byte[] payload = new byte[bytes.length - 11];
        System.arraycopy(bytes, 10, payload, 0, bytes.length - 11);
        frame.payload = payload;
        frame.checksum = bytes[bytes.length - 1];
        frame.rawBytes = bytes;
        return frame;
    }

    public static Frame build(byte[] payload, byte id, byte deviceType, byte messageType) {
        Frame frame = new Frame();

        frame.header = (byte) 0xAA;
        // Length counts every byte but the checksum. The byte is signed, so it is read unsigned
        // below when sizing and indexing the array.
        byte length = (byte) (payload == null ? (10) : (10 + payload.length));
        frame.length = length;
        frame.deviceType = deviceType;
        // Mixes the length and the device type; e.g. length 0x0C and device type 0xAC give 0xA0.
        byte xorCheck = (byte) (length ^ deviceType);
        frame.xorCheck = xorCheck;
        frame.messageType = messageType;
        frame.reserved1 = 0x0;
        frame.reserved2 = 0x0;
        frame.id = id;
        frame.payload = payload;
        // The reserved bytes are zero here, so leaving them out gives the same sum computeChecksum
        // would. Bytes are added sign-extended, which does not change the low eight bits.
        int checksum = length + deviceType + xorCheck + messageType + id;
        if (payload != null) {
            for (byte b : payload) {
                checksum += b;
            }
        }
        // ~x + 1 equals -x, so e.g. a sum of 0x134 stores 0xCC, and 0x34 + 0xCC wraps to 0x00.
        frame.checksum = (byte) ((~checksum) + 1);
        // With a 2-byte payload the length is 12, the array holds 13 bytes and the checksum lands
        // at index 12.
        byte[] bytes = new byte[(length & 0xFF) + 1];
        bytes[0] = frame.header;
        bytes[1] = frame.length;
        bytes[2] = frame.deviceType;
        bytes[3] = frame.xorCheck;
        bytes[4] = 0;
        bytes[5] = 0;
        bytes[6] = frame.messageType;
        bytes[7] = frame.reserved1;
        bytes[8] = frame.reserved2;
        bytes[9] = frame.id;
        if (frame.payload != null) {
            System.arraycopy(frame.payload, 0, bytes, 10, frame.payload.length);
        }
        bytes[length & 0xFF] = frame.checksum;
        frame.rawBytes = bytes;
        return frame;
    }

    /**
     * 同时修改字段和原始数据中的messageType
     */
    private void setMessageType(byte messageType) {
        // rawBytes must already exist, which holds for frames made by parse or build.
        rawBytes[6] = messageType;
        this.messageType = messageType;
    }

    public static byte randomByte() {
        // nextInt(254) gives 0 to 253, so the result is 1 to 254 and never 0x00 or 0xFF.
        return (byte) (random.nextInt(254) + 1);
    }

    private byte getMessageType() {
        return messageType;
    }

    private byte getChecksum() {
        return checksum;
    }

    private byte getDeviceType() {
        return deviceType;
    }

    private byte getXorCheck() {
        return xorCheck;
    }

    private byte getHeader() {
        return header;
    }

    private byte getLength() {
        return length;
    }

    private byte getId() {
        return id;
    }

    private byte getReserved2() {
        return reserved2;
    }

    private byte getReserved1() {
        return reserved1;
    }

    public final byte[] getPayload() {
        return payload;
    }

    private void computeChecksum() {
        int checksum = length + deviceType + xorCheck + messageType + reserved1 + reserved2 + id;
        if (payload != null) {
            for (byte b : payload) {
                checksum += b;
            }
        }
        this.checksum = (byte) ((~checksum) + 1);
    }

    private void rebuild() {
        byte[] bytes = new byte[length + 1];
        bytes[0] = header;
        bytes[1] = length;
        bytes[2] = deviceType;
        bytes[3] = xorCheck;
        bytes[4] = 0;
        bytes[5] = 0;
        bytes[6] = messageType;
        bytes[7] = reserved1;
        bytes[8] = reserved2;
        bytes[9] = id;
        if (payload != null) {
            System.arraycopy(payload, 0, bytes, 10, payload.length);
        }
        bytes[length] = checksum;
        rawBytes = bytes;
    }

    private byte[] getRaw() {
        return rawBytes;
    }

    public final byte[] getBytes() {
        return rawBytes;
    }

    private static byte codeTwo = 0x02;
    private static byte codeThree = 0x03;
    private static byte codeFour = 0x04;
    private static byte codeFive = 0x05;
    private static byte codeSix = 0x06;
    private static byte codeSeven = 0x07;
    private static byte codeTen = 0x0a;
    private static byte codeNegNinetySix = (byte) 0xa0;
    private static byte codeThirteen = 0x0d;
}
