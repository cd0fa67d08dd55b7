package com.branoro.iot.msmart.common;

import android.text.TextUtils;

import com.branoro.iot.msmart.common.utils.HexUtils;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The envelope the app and a device module exchange their messages in, on the LAN (discovery
 * replies, the local channel) and inside the cloud's transparent "order". Numbers are
 * little-endian.
 *
 * <pre>
 * offset  size  field
 *  0      2     magic 0x5A 0x5A
 *  2      1     version (0x01)
 *  3      1     flags: bit 0 encrypted body, bit 1 secure (authenticated) channel
 *  4      2     total length, header + body + checksum
 *  6      2     message type; a reply carries the request type with bit 15 set
 *  8      4     sequence number
 * 12      8     device id (the decimal id as a number; 0 when unknown)
 * 20      n     body
 * 20+n    1     checksum: two's complement of the sum of all bytes before it
 * </pre>
 */
public class ProtocolMessage {

    public static final int HEADER_LENGTH = 20;
    public static final byte MAGIC = 0x5A;
    public static final byte VERSION = 0x01;
    public static final int FLAG_ENCRYPT = 0x01;
    public static final int FLAG_SECURE = 0x02;

    private static final AtomicInteger SEQ = new AtomicInteger(1);

    private short messageType;
    private int seq;
    private String deviceId;
    private boolean encrypt;
    private boolean secure;
    private byte[] body;
    private byte[] bytes;
    private long timestamp;
    private String requestId;

    private ProtocolMessage() {
    }

    /** Next sequence number, shared by every sender of the process. */
    public static int nextSeq() {
        return SEQ.getAndIncrement() & 0x7fffffff;
    }

    /**
     * Frames a body. Returns null when the body is null or the device id is not a number.
     */
    public static ProtocolMessage create(byte[] body, short messageType, int seq, String deviceId, boolean encrypt, boolean secure) {
        if (body == null) {
            return null;
        }
        long id;
        try {
            id = TextUtils.isEmpty(deviceId) ? 0L : Long.parseLong(deviceId.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        ProtocolMessage message = new ProtocolMessage();
        message.body = body;
        message.messageType = messageType;
        message.seq = seq;
        message.deviceId = String.valueOf(id);
        message.encrypt = encrypt;
        message.secure = secure;
        int length = HEADER_LENGTH + body.length + 1;
        byte[] out = new byte[length];
        out[0] = MAGIC;
        out[1] = MAGIC;
        out[2] = VERSION;
        out[3] = (byte) ((encrypt ? FLAG_ENCRYPT : 0) | (secure ? FLAG_SECURE : 0));
        System.arraycopy(HexUtils.shortToBytes((short) length), 0, out, 4, 2);
        System.arraycopy(HexUtils.shortToBytes(messageType), 0, out, 6, 2);
        System.arraycopy(HexUtils.intToBytes(seq), 0, out, 8, 4);
        System.arraycopy(HexUtils.longToBytes(id), 0, out, 12, 8);
        System.arraycopy(body, 0, out, HEADER_LENGTH, body.length);
        out[length - 1] = checksum(out, length - 1);
        message.bytes = out;
        return message;
    }

    /**
     * Reads one message from the start of data. Returns null when data is not a whole, valid
     * message (magic, version, length or checksum wrong).
     */
    public static ProtocolMessage parse(byte[] data) {
        if (data == null || data.length < HEADER_LENGTH + 1 || data[0] != MAGIC || data[1] != MAGIC || data[2] != VERSION) {
            return null;
        }
        int length = HexUtils.bytesToShort(Arrays.copyOfRange(data, 4, 6)) & 0xffff;
        if (length < HEADER_LENGTH + 1 || length > data.length) {
            return null;
        }
        if (checksum(data, length - 1) != data[length - 1]) {
            return null;
        }
        ProtocolMessage message = new ProtocolMessage();
        message.encrypt = (data[3] & FLAG_ENCRYPT) != 0;
        message.secure = (data[3] & FLAG_SECURE) != 0;
        message.messageType = HexUtils.bytesToShort(Arrays.copyOfRange(data, 6, 8));
        message.seq = HexUtils.bytesToInt(Arrays.copyOfRange(data, 8, 12));
        long id = 0;
        for (int i = 19; i >= 12; i--) {
            id = (id << 8) | (data[i] & 0xff);
        }
        message.deviceId = String.valueOf(id);
        message.body = Arrays.copyOfRange(data, HEADER_LENGTH, length - 1);
        message.bytes = Arrays.copyOf(data, length);
        return message;
    }

    /**
     * Length of the message at the start of data, read from its header, or -1 when the header is
     * not complete or not valid.
     */
    public static int peekLength(byte[] data, int available) {
        if (available < 6 || data[0] != MAGIC || data[1] != MAGIC) {
            return -1;
        }
        return HexUtils.bytesToShort(new byte[]{data[4], data[5]}) & 0xffff;
    }

    private static byte checksum(byte[] data, int count) {
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum += data[i] & 0xff;
        }
        return (byte) -sum;
    }

    public short getMessageType() {
        return messageType;
    }

    public int getSeq() {
        return seq;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public boolean isSecure() {
        return secure;
    }

    public byte[] getBody() {
        return body;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** The body, under the name the reply handlers read it. */
    public byte[] getData() {
        return body;
    }

    /** Id of the cloud request that brought this reply. */
    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        return "ProtocolMessage{type=" + messageType + ", seq=" + seq + ", deviceId=" + deviceId + ", body=" + HexUtils.bytesToHex(body) + "}";
    }
}
