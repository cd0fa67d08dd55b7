package com.branoro.iot.msmart.local.message;

import android.text.TextUtils;

import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;

import java.io.UnsupportedEncodingException;

/**
 * Builds a configuration message as a 16-byte header, then four length-prefixed fields, three
 * fixed bytes, and optional tag-length-value blocks tagged 2 to 9.
 */
public class ConfigMessage extends EncodableMessage {

    private static final String TAG = "e";

    private static final int HEADER_LENGTH = 16;
    private static final int MAC_LENGTH = 6;

    /**
     * All are 1. Only SUB_TYPE_PARAM and SUB_TYPE_FLAG are used when encoding.
     */
    private static final int SUB_TYPE_VERSION = 1;
    private static final int SUB_TYPE_ID = 1;
    private static final int SUB_TYPE_PARAM = 1;
    private static final int SUB_TYPE_FLAG = 1;

    private static final String CHARSET_UTF8 = "UTF-8";

    private String content;
    private String name;
    private String macAddress;
    private boolean hasIndex;
    private int index;
    private boolean enabled;
    private byte[] header;

    private String token;
    private byte tokenType;
    private int keyCount;
    private byte[] keyData;

    private int counter;

    private String extra;
    private int extraCode;
    private byte extraFlag;
    private int paramValue;
    private String extraName;
    private int paramCode;

    public ConfigMessage(String wifi, String name, String mac, byte[] header, int index, boolean hasIndex,
                         boolean hasExtra, String accessToken, byte key, int keyCount, byte[] keyElements, String
                                 extra,
                         int extraCode, int counter, byte extraFlag, int paramValue, String extraName, int paramCode) {
        // Argument-to-field mapping: wifi→content, hasExtra→enabled, key→tokenType,
        // keyElements→keyData.
        this.content = wifi;
        this.name = name;
        this.macAddress = mac;
        this.header = header;
        this.index = index;
        this.hasIndex = hasIndex;
        this.enabled = hasExtra;
        this.token = accessToken;
        this.tokenType = key;
        this.keyCount = keyCount;
        this.keyData = keyElements;
        this.extra = extra;
        this.extraCode = extraCode;
        this.counter = counter;
        this.extraFlag = extraFlag;
        this.paramValue = paramValue;
        this.extraName = extraName;
        this.paramCode = paramCode;
    }

    @Override
    public final byte[] encode() {

        byte[] wifiNameBytes = null;
        int wifiNameLength = 0;
        if (!TextUtils.isEmpty(content)) {
            try {
                // Field 1 holds content as UTF-8. If encoding fails, the whole message is null.
                wifiNameBytes = content.getBytes(CHARSET_UTF8);
                wifiNameLength = wifiNameBytes.length;
            } catch (UnsupportedEncodingException e2) {
                Logger.error(TAG, e2.getMessage());
                return null;
            }
        }

        byte[] wifiPwdBytes = null;
        int wifiPwdLength = 0;
        // Field 4 holds content again, encoded as GBK. If encoding fails, this only logs and
        // leaves field 4 empty.
        if (!TextUtils.isEmpty(content)) {
            try {
                wifiPwdBytes = content.getBytes("GBK");
                wifiPwdLength = wifiPwdBytes.length;
            } catch (Exception e2) {
                Logger.error(TAG, e2.getMessage());
            }
        }

        int lenWifiName = 0;
        if (!TextUtils.isEmpty(name)) {
            // The length byte holds name's encoded byte count.
            lenWifiName = name.getBytes().length;
        }

        int lenDeviceName = 0;
        if (!TextUtils.isEmpty(macAddress)) {
            // The MAC field is always 6 bytes when a MAC is given, and 0 bytes otherwise.
            lenDeviceName = MAC_LENGTH;
        }

        // This size calculation must match the write order below exactly; adding a field means
        // changing both places.
        int precnt = HEADER_LENGTH;

        // Each length-prefixed field takes 1 + its length: content "abc" puts the next field at 16
        // + 1 + 3 = 20.
        int position = precnt + 1 + wifiNameLength;

        int position1 = position + 1 + lenWifiName;

        int position2 = position1 + 1 + lenDeviceName;

        int preCnt2 = position2 + 1 + wifiPwdLength;

        int preCnt3 = preCnt2;
        if (hasIndex) {
            preCnt3++;
        }

        // +3 for the two fixed 1 bytes and the enabled byte.
        int preCnt4 = preCnt3 + 3;

        if (!TextUtils.isEmpty(token) && tokenType != ((byte) 0x80)) {
            if (keyCount != 0 && keyData != null) {
                // 类型 + 长度 + 两字节 token + 类型 + 个数 + 数据
                preCnt4 += 6 + (keyCount << 2);
            }
        }

        if (counter > 0) {
            // Tag 3, length 4, then 4 counter bytes.
            preCnt4 += 6;
        }

        if (!TextUtils.isEmpty(extra) && extraCode > 0 && extraFlag != ((byte) 0x80)) {
            // Tags 4/5/6 with their length bytes make 6, the port takes 2 and the flag 1, so 9
            // plus the text length.
            preCnt4 = preCnt4 + 9 + extra.getBytes().length;
        }

        if (paramValue >= 0) {
            // Tag 7, length, then 3 value bytes.
            preCnt4 = preCnt4 + 5;
            if (!TextUtils.isEmpty(extraName)) {
                if (paramCode >= 0) {
                    // Tags 8/9 with their length bytes make 4, the code takes 2, so 6 plus the
                    // name bytes.
                    preCnt4 = preCnt4 + 6 + extraName.getBytes().length;
                }
            }
        }

        byte[] message = new byte[preCnt4];
        // header must hold at least 16 bytes.
        System.arraycopy(header, 0, message, 0, HEADER_LENGTH);
        // Length prefixes are a single byte, so each field must fit in 255 bytes.
        message[precnt] = (byte) wifiNameLength;
        int offset = precnt + 1;
        if (wifiNameLength > 0) {
            System.arraycopy(wifiNameBytes, 0, message, offset, wifiNameLength);
            offset = offset + wifiNameLength;
        }

        message[offset] = (byte) lenWifiName;
        offset++;
        if (lenWifiName > 0) {
            System.arraycopy(name.getBytes(), 0, message, offset, lenWifiName);
            offset += lenWifiName;
        }

        message[offset] = (byte) lenDeviceName;
        offset++;
        if (lenDeviceName > 0) {
            byte[] deviceMacBytes = HexUtils.macToBytes(macAddress);

            System.arraycopy(deviceMacBytes, 0, message, offset, MAC_LENGTH);
            offset += MAC_LENGTH;
        }

        message[offset] = (byte) wifiPwdLength;
        offset++;
        if (wifiPwdLength > 0) {
            System.arraycopy(wifiPwdBytes, 0, message, offset, wifiPwdLength);
            offset = offset + wifiPwdLength;
        }

        if (hasIndex) {
            message[offset] = (byte) this.index;
            offset++;
        }

        message[offset] = 1;
        offset++;
        message[offset] = 1;
        offset++;
        message[offset] = (byte) (this.enabled ? 1 : 0);
        offset++;
        if (!TextUtils.isEmpty(token) && tokenType != ((byte) 0x80) && keyCount != 0 && keyData != null) {
            message[offset] = (byte) 2;
            offset++;

            // The length counts the token bytes, type, count and keys: keyCount 2 → 12.
            message[offset] = (byte) ((keyCount << 2) + 4);
            offset++;
            byte[] accessTokenBytes4_2 = token.getBytes();
            // token must yield at least 2 bytes; only the first two are sent.
            message[offset] = accessTokenBytes4_2[0];
            offset++;
            message[offset] = accessTokenBytes4_2[1];
            offset++;
            message[offset] = (byte) tokenType;
            message[offset + 1] = (byte) keyCount;
            offset += 2;
            System.arraycopy(keyData, 0, message, offset, keyData.length);
            offset += keyData.length;
        }

        if (counter > 0) {
            byte[] keyElementBytes = HexUtils.intToBytes(counter);
            message[offset] = (byte) 3;
            offset++;
            message[offset] = (byte) 4;
            offset++;
            System.arraycopy(keyElementBytes, 0, message, offset, 4);
            offset += 4;
        }

        if (!TextUtils.isEmpty(extra) && extraCode > 0 && extraFlag != ((byte) 0x80)) {
            message[offset] = (byte) 4;
            offset++;
            byte[] extraBytes3 = extra.getBytes();
            message[offset] = (byte) extraBytes3.length;
            offset++;
            System.arraycopy(extraBytes3, 0, message, offset, extraBytes3.length);
            offset += extraBytes3.length;
            message[offset] = (byte) 5;
            offset++;
            // extraCode is narrowed to 16 bits before it is written.
            byte[] portBytes = HexUtils.shortToBytes((short) extraCode);
            message[offset] = (byte) 2;
            offset++;
            System.arraycopy(portBytes, 0, message, offset, 2);
            offset += 2;
            message[offset] = (byte) 6;
            offset++;
            message[offset] = (byte) SUB_TYPE_FLAG;
            offset++;
            message[offset] = (byte) extraFlag;
            offset++;
        }

        if (paramValue >= 0) {
            message[offset] = (byte) 7;
            offset++;
            // A constant value of 3, the length of the value that follows.
            message[offset] = (byte) SUB_TYPE_PARAM + 2;
            offset++;
            byte[] timeBytes = HexUtils.intToBytes(paramValue);
            // Writes elements 2, 1, 0 of the intToBytes result in that order. Element 3 is not
            // sent.
            message[offset] = timeBytes[2];
            offset++;
            message[offset] = timeBytes[1];
            offset++;
            message[offset] = timeBytes[0];
            offset++;
            if (!TextUtils.isEmpty(extraName) && paramCode >= 0) {
                message[offset] = (byte) 8;
                offset++;
                byte[] extraNameBytes = extraName.getBytes();
                message[offset] = (byte) extraNameBytes.length;
                offset++;
                System.arraycopy(extraNameBytes, 0, message, offset, extraNameBytes.length);
                offset += extraNameBytes.length;
                message[offset] = (byte) 9;
                offset++;
                message[offset] = (byte) 2;
                offset++;
                // paramCode is narrowed to 16 bits before it is written.
                byte[] codeBytes = HexUtils.shortToBytes((short) paramCode);
                System.arraycopy(codeBytes, 0, message, offset, 2);
                offset += 2;
            }
        }
        return message;
    }
}
