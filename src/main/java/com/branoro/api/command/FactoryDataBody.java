package com.branoro.api.command;

import com.branoro.api.command.dehumidificator.DataBodyDeHumiQuery;
import com.branoro.api.command.dehumidificator.DataBodyDeHumiRequest;
import com.branoro.api.command.dehumidificator.DataBodyDeHumiResponse;

import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;

/**
 * Base of every frame body. A subclass builds its body bytes (command id first, CRC8 last) and
 * wraps them with one of the addHead variants; a reply parser reads the frame that comes back.
 * <p>
 * Frame: 0xAA, length (frame bytes after 0xAA, checksum included), device type, length ^ type,
 * 0, 0, message id, frame protocol version 0, device protocol version, message type, body,
 * checksum (two's complement of the sum of the bytes between 0xAA and the checksum). The 10
 * header bytes and the checksum are what every parser strips, so frame[10] is the body id.
 */
public abstract class FactoryDataBody {

    public static final byte MSG_TYPE_CONTROL = 0x02;
    public static final byte MSG_TYPE_QUERY = 0x03;
    public static final byte HEAD_LENGTH = 10;

    /**
     * Shared sequence of the message id byte; wraps within 1..254.
     */
    private static int messageId = 0;

    /**
     * Device protocol version written into frame byte 8.
     */
    private byte protocol = 0x00;

    public abstract byte[] toBytes();

    public abstract void setDataBodyStatus(DeviceBean deviceBean);

    public abstract Object toObject(byte[] bytes);

    /**
     * Heat-pump (0xC3) form of the body; bodies without one use toBytes.
     */
    public byte[] toAtwBytes() {
        return toBytes();
    }

    public void updateProtocol(byte protocol) {
        this.protocol = protocol;
    }

    public byte getProtocol() {
        return protocol;
    }

    // ---------------------------------------------------------------- headers

    /**
     * Air-conditioner frame.
     */
    public byte[] addHead(byte[] body) {
        return addHead(body, (byte) 0xAC);
    }

    /**
     * Frame for the given device type: a query body (0x41, 0xB1, 0xB5) goes out as a query, any
     * other body as a control.
     */
    public byte[] addHead(byte[] body, byte type) {
        boolean query = body != null && body.length > 0
                && (body[0] == 0x41 || body[0] == (byte) 0xB1 || body[0] == (byte) 0xB5);
        return buildFrame(body, type, protocol, query ? MSG_TYPE_QUERY : MSG_TYPE_CONTROL);
    }

    /**
     * query true gives a query frame (message type 0x03), false a control frame (0x02).
     */
    public static byte[] addHead(byte[] body, byte type, boolean query) {
        return buildFrame(body, type, (byte) 0x00, query ? MSG_TYPE_QUERY : MSG_TYPE_CONTROL);
    }

    /**
     * Frame with the given message type (e.g. 0x03 query, 0xA0 device information).
     */
    public static byte[] addHead(byte[] body, byte type, byte msgType) {
        return buildFrame(body, type, (byte) 0x00, msgType);
    }

    /**
     * Frame with an explicit device protocol version and message type.
     */
    public static byte[] addPowerHead(byte[] body, byte type, byte protocol, byte msgType) {
        return buildFrame(body, type, protocol, msgType);
    }

    /**
     * Capability (B5) query frame for the device type.
     */
    public byte[] addQueryB5Header(byte[] body, byte type) {
        return buildFrame(body, type, protocol, MSG_TYPE_QUERY);
    }

    /**
     * Property-set (B0) frame for the device type.
     */
    public byte[] addQueryB0Header(byte[] body, byte type) {
        return buildFrame(body, type, protocol, MSG_TYPE_CONTROL);
    }

    private static synchronized byte nextMessageId() {
        messageId++;
        if (messageId < 1 || messageId > 254) {
            messageId = 1;
        }
        return (byte) messageId;
    }

    private static byte[] buildFrame(byte[] body, byte type, byte protocol, byte msgType) {
        int bodyLength = body == null ? 0 : body.length;
        byte[] frame = new byte[HEAD_LENGTH + bodyLength + 1];
        byte length = (byte) (frame.length - 1);
        frame[0] = (byte) 0xAA;
        frame[1] = length;
        frame[2] = type;
        frame[3] = (byte) (length ^ type);
        frame[4] = 0x00;
        frame[5] = 0x00;
        frame[6] = nextMessageId();
        frame[7] = 0x00;
        frame[8] = protocol;
        frame[9] = msgType;
        if (bodyLength > 0) {
            System.arraycopy(body, 0, frame, HEAD_LENGTH, bodyLength);
        }
        frame[frame.length - 1] = getCheckSum(frame);
        return frame;
    }

    /**
     * Two's complement of the sum of frame[1 .. length-2], so that those bytes plus the checksum
     * add up to 0 modulo 256.
     */
    public static byte getCheckSum(byte[] frame) {
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        return (byte) ((~sum + 1) & 0xFF);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * CRC-8 (polynomial x^8 + x^5 + x^4 + 1, reflected, initial value 0) of data[0 .. len-1].
     */
    public static int getCRC(byte[] data, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >>> 1) ^ 0x8C;
                } else {
                    crc >>>= 1;
                }
            }
        }
        return crc & 0xFF;
    }

    public static String printHexString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(printHexString(b)).append(' ');
        }
        return builder.toString().trim();
    }

    public static String printHexString(byte b) {
        String hex = Integer.toHexString(b & 0xFF).toUpperCase();
        return hex.length() == 1 ? "0" + hex : hex;
    }

    // ---------------------------------------------------------------- factories

    /**
     * 0x40 builds a control body, 0x41 a status query body (DataBodyDevOld).
     */
    public static FactoryDataBody createFactoryDataBody(int cmd) {
        return new DataBodyDevOld(cmd);
    }

    /**
     * Status query for the device type.
     */
    public static FactoryDataBody queryRequest(byte type) {
        if (type == (byte) 0xA1) {
            return new DataBodyDeHumiQuery();
        }
        return new DataBodyDevOld(DataBodyDevOld.QUERY_CMD);
    }

    /**
     * Control body for the device type.
     */
    public static FactoryDataBody cmdRequest(byte type) {
        return cmdRequest(type, null);
    }

    /**
     * Control body for the device type; the capability record decides how the set temperature
     * is encoded.
     */
    public static FactoryDataBody cmdRequest(byte type, CmdB5 b5) {
        if (type == (byte) 0xA1) {
            return new DataBodyDeHumiRequest();
        }
        return new DataBodyDevOld(DataBodyDevOld.CTRL_CMD, b5);
    }

    /**
     * Parser for a reply of the device type. kind 0 is the status reply.
     */
    public static FactoryDataBody cmdResponse(byte type, int kind) {
        if (type == (byte) 0xA1) {
            return new DataBodyDeHumiResponse();
        }
        if (type == (byte) 0xC3) {
            return new DataResponseForC3();
        }
        return new DataResponseOld();
    }

    /**
     * Air-conditioner status query.
     */
    public static FactoryDataBody createQueryRequest() {
        return queryRequest((byte) 0xAC);
    }

    /**
     * Capability query page sn for the device type.
     */
    public static FactoryDataBody createQueryB5Request(byte type, byte sn) {
        return new DataBodyQueryBFive(type, sn);
    }

    /**
     * Property query of the base air-conditioner properties.
     */
    public static FactoryDataBody createQueryB1Request() {
        return new DataBodyQueryB1();
    }

    /**
     * Property set of one business id (property id): sn is the property type, data its values,
     * messageType the single value of one-byte properties and source the prompt-sound value.
     */
    public static FactoryDataBody createQueryB0Request(int businessId, byte sn, byte[] data, byte messageType, byte source) {
        return new DataBodyControlB0(businessId, messageType, data, source, sn);
    }

    /**
     * Property body of the "wind blowing / avoiding people" functions: cmdId 0xB1 queries both
     * properties (0x32 and 0x33), cmdId 0x32 or 0x33 sets that property to value, with the
     * prompt-sound value soundByte.
     */
    public static FactoryDataBody createNewDataBodyDev(int cmdId, byte value, byte soundByte) {
        if (cmdId == 0xB1) {
            return new DataBodyControlB0(0x32, value, null, soundByte, (byte) 0x12);
        }
        return new DataBodyControlB0(cmdId, value, soundByte);
    }

    /**
     * Electricity (kWh) query, answered with a C1 body.
     */
    public static FactoryDataBody queryKWRequest() {
        return new DataBodyQueryC1(DataBodyQueryC1.GROUP_POWER);
    }

    /**
     * Running data group 1 (compressor, temperatures), answered with a C1 body.
     */
    public static FactoryDataBody queryGroupFirstRequest() {
        return new DataBodyQueryC1(DataBodyQueryC1.GROUP_FIRST);
    }

    /**
     * Running data group 7, answered with a C1 body.
     */
    public static FactoryDataBody queryGroupSeventhRequest() {
        return new DataBodyQueryC1(DataBodyQueryC1.GROUP_SEVENTH);
    }
}
