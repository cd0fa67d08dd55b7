/*
 * Packs a request message into bytes. It starts with a 16-byte session key, then length-prefixed
 * fields: the account name in UTF-8, the device name in the default charset, the MAC as 6 bytes
 * and the account name again in GBK. An optional channel index and a three-byte encryption header
 * follow. After them come optional tag-length entries: token (0x02), group id (0x03), extra name,
 * length and flag (0x04 to 0x06), timeout (0x07), and payload name and length (0x08, 0x09). encode
 * sizes the array using the same conditions it later uses when writing, so both halves must change
 * together. An empty or null string gives a zero length byte and no content.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

/**
 * 发送请求到服务器的报文
 */
public class MessagePacker extends BaseMessage2 {

    /**
     * Tag passed to SlkLogger.logError when encoding the account name fails.
     */
    public static final String TAG = "w1";

    //登录设备的账号
    public String accountName;
    //mDNS 设备名称
    public String deviceName;
    //服务器设备唯一ID
    public String macAddress;
    //session key
    public byte[] sessionKey;
    //channel index
    public int channelIndex;
    //是否需要发送channel index
    public boolean hasChannelIndex;
    //加密 flag
    public boolean secureFlag;

    /**
     * The token, group, extra, timeout and payload fields are optional. encode writes each group
     * only when its condition holds, and the same condition decides that group's share of the
     * array size.
     */
    public String tokenName;
    public byte tokenType;
    public int tokenLength;
    public byte[] tokenData;

    public String extraName;
    public int extraLength;
    public int groupId;
    public byte extraFlag;
    public int timeoutValue;
    public String payloadName;
    public int payloadLength;

    /**
     * @param accountName   登录设备的账号
     * @param deviceName    mDNS 设备名称
     * @param macAddress    服务器设备唯一ID
     * @param sessionKey    session key
     * @param secureFlag    加密 flag
     * @param channelIndex  channelIndex
     * @param hasChannelIndex 是否需要发送channelIndex
     */
    public MessagePacker(String accountName, String deviceName,
                         String macAddress, byte[] sessionKey,
                         int channelIndex, boolean hasChannelIndex,
                         boolean secureFlag, String tokenName,
                         byte tokenType, int tokenLength,
                         byte[] tokenData, String extraName,
                         int extraLength, int groupId,
                         byte extraFlag, int timeoutValue,
                         String payloadName, int payloadLength) {
        this.accountName = accountName;
        this.deviceName = deviceName;
        this.macAddress = macAddress;
        this.sessionKey = sessionKey;
        this.channelIndex = channelIndex;
        this.hasChannelIndex = hasChannelIndex;
        this.secureFlag = secureFlag;
        this.tokenName = tokenName;
        this.tokenType = tokenType;
        this.tokenLength = tokenLength;
        this.tokenData = tokenData;

        this.extraName = extraName;
        this.extraLength = extraLength;
        this.groupId = groupId;
        this.extraFlag = extraFlag;
        this.timeoutValue = timeoutValue;
        this.payloadName = payloadName;
        this.payloadLength = payloadLength;
    }

    /**
     * Runs in two passes: first it sums the exact message length, then it fills an array of that
     * size. A field whose written bytes differ from its sized length either runs past the array's
     * end or leaves trailing zeros.
     */
    public byte[] encode() {
        byte[] accountNameBytes = null;
        byte[] deviceNameBytes = null;
        byte[] macAddressBytes = null;
        byte[] accountNameBytesGBK = null;

        int accountNameLength = 0;
        int deviceNameLength = 0;
        int macAddressLength = 0;
        int accountNameLengthGBK = 0;

        // A failure to encode as UTF-8 aborts the whole message with null, whereas a GBK failure
        // below only leaves that field empty with length zero.
        if (!TextUtils.isEmpty(accountName)) {
            try {
                accountNameBytes = accountName.getBytes("UTF-8");
                accountNameLength = accountNameBytes.length;
            } catch (UnsupportedEncodingException ex) {
                SlkLogger.logError(TAG, ex.getMessage());
                return null;
            }
        }

        if (!TextUtils.isEmpty(accountName)) {
            try {
                accountNameBytesGBK = accountName.getBytes("GBK");
                accountNameLengthGBK = accountNameBytesGBK.length;
            } catch (Exception ex) {
                SlkLogger.logError(TAG, ex.getMessage());
            }
        }

        if (!TextUtils.isEmpty(deviceName)) {
            // The device name uses the platform default charset, unlike the account name's
            // explicit UTF-8 and GBK.
            deviceNameBytes = deviceName.getBytes();
            deviceNameLength = deviceNameBytes.length;
        }

        // Any non-empty MAC string counts as exactly 6 bytes, and the copy below takes the first 6
        // bytes from macToBytes.
        if (!TextUtils.isEmpty(macAddress)) {
            macAddressLength = 6;
        }

        // Worked size with no account, device name "ab", a MAC, no channel index, no token,
        // groupId 0, no extra and timeout -1: 16 + 1 + 3 + 7 + 1 + 3 = 31 bytes.
        int messageLength = 0;
        messageLength += 16; //包含session key
        // Each length byte keeps only the low 8 bits, so a 300-byte name would be announced as 44
        // while all 300 bytes are copied; a field longer than 255 bytes cannot be described.
        messageLength += 1 + accountNameLength; //包含account name
        messageLength += 1 + deviceNameLength; //包含device name
        messageLength += 1 + macAddressLength; //包含mac地址
        messageLength += 1 + accountNameLengthGBK; //包含GBK account name
        if(hasChannelIndex) {
            messageLength += 1; //包含channel index
        }
        //加密类型
        messageLength += 3;
        //Token 信息
        if(!TextUtils.isEmpty(tokenName) && tokenType != (byte)0x80
                && tokenLength != 0 && tokenData != null) {
            // The token is sized from tokenLength but written from tokenData.length, so tokenData
            // must hold exactly tokenLength * 4 bytes. With tokenLength 2 that is 8 data bytes and
            // 14 bytes in all.
            messageLength += 2 + 4 + tokenLength * 4;
        }
        //GroupId
        if(groupId > 0) {
            // Reserves tag, length and four bytes; the write copies whatever intToBytes returns,
            // so that array must be four long.
            messageLength += 2 + 4;
        }
        //扩展 信息
        if(!TextUtils.isEmpty(extraName) && extraLength > 0 && extraFlag != (byte)0x80) {
            // The name is sized by extraName.length(), a count of chars, but written from its
            // default-charset bytes, so the two agree only when each char encodes to one byte.
            messageLength += 2 + extraName.length();
            messageLength += 2 + 2;
            messageLength += 2 + 1;
        }
        //Timeout
        if(timeoutValue >= 0) {
            // The timeout takes a tag, a length and its low three bytes. A payload entry requires
            // the timeout to be present and adds a name tag and length, the name bytes, and a tag,
            // length and two-byte short.
            messageLength += 2 + 3;
            if(!TextUtils.isEmpty(payloadName) && payloadLength >= 0) {
                messageLength += 2 + 4 + payloadName.getBytes().length;
            }
        }

        // Java zero-fills the new array, so a reserved byte left unwritten goes out as 0. Only the
        // first 16 bytes of sessionKey are copied next, and a shorter key makes that copy throw.
        byte[] retBytes = new byte[messageLength];
        //写入session key
        System.arraycopy(sessionKey, 0, retBytes, 0, 16);
        //偏移位置
        int offset = 16;
        //写入账号长度
        retBytes[offset] = (byte)accountNameLength;
        offset++;
        //如果账户不为空，写入账户名
        if (accountNameLength > 0) {
            System.arraycopy(accountNameBytes, 0, retBytes, offset, accountNameLength);
            offset += accountNameLength;
        }
        //写入设备名称长度
        retBytes[offset] = (byte)deviceNameLength;
        offset++;
        //写入设备名称
        if (deviceNameLength > 0) {
            // The copy length is the encoded byte count under the default charset.
            System.arraycopy(deviceNameBytes, 0, retBytes, offset, deviceNameLength);
            offset += deviceNameLength;
        }
        //写入mac地址长度
        retBytes[offset] = (byte)macAddressLength;
        offset++;
        //写入mac地址
        if (macAddressLength > 0) {
            macAddressBytes = ByteUtils2.macToBytes(macAddress);
            System.arraycopy(macAddressBytes, 0, retBytes, offset, 6);
            offset += 6;
        }
        //写入gbk账号名字长度
        retBytes[offset] = (byte)accountNameLengthGBK;
        offset++;
        //写入gbk账号名字
        if (accountNameLengthGBK > 0) {
            System.arraycopy(accountNameBytesGBK, 0, retBytes, offset, accountNameLengthGBK);
            offset += accountNameLengthGBK;
        }
        // Only the low 8 bits of channelIndex are sent.
        if (hasChannelIndex) {
            //写入channel index
            retBytes[offset] = (byte)channelIndex;
            offset++;
        }
        //加密类型
        retBytes[offset] = (byte)0x01;
        offset++;
        retBytes[offset] = (byte)0x01;
        offset++;
        retBytes[offset] = (byte) (secureFlag ? 0x01 : 0x00);
        offset++;
        //Token 信息
        if(!TextUtils.isEmpty(tokenName) && tokenType != (byte)0x80
                && tokenLength != 0 && tokenData != null) {
            retBytes[offset] = 0x02;
            offset++;
            // The length byte counts the two name bytes, the type byte, the count byte and
            // tokenLength * 4 data bytes, e.g. 12 for tokenLength 2; the tag and length bytes
            // themselves are not counted.
            retBytes[offset] = (byte)(1 + 1 + 2 + tokenLength * 4);
            offset++;
            byte[] name = tokenName.getBytes();
            // Only the first two bytes of tokenName are sent, so it must encode to at least two
            // bytes.
            retBytes[offset] = name[0];
            offset++;
            retBytes[offset] = name[1];
            offset++;
            retBytes[offset] = tokenType;
            offset++;
            retBytes[offset] = (byte)tokenLength;
            offset++;
            System.arraycopy(tokenData, 0, retBytes, offset, tokenData.length);
            offset += tokenData.length;
        }
        //GroupId
        if(groupId > 0) {
            byte[] groupIdByte = ByteUtils2.intToBytes(groupId);
            retBytes[offset] = 0x03;
            offset++;
            retBytes[offset] = (byte)groupIdByte.length;
            offset++;
            System.arraycopy(groupIdByte, 0, retBytes, offset, groupIdByte.length);
            offset += groupIdByte.length;
        }
        if(!TextUtils.isEmpty(extraName) && extraLength > 0 && extraFlag != (byte)0x80) {
            //name
            retBytes[offset] = 0x04;
            byte[] nameByte = extraName.getBytes();
            // The name's length byte is its char count, matching how the name was sized above.
            retBytes[offset + 1] = (byte)extraName.length();
            offset += 2;
            System.arraycopy(nameByte, 0, retBytes, offset, nameByte.length);
            offset += extraName.length();
            //length
            retBytes[offset] = 0x05;
            // extraLength goes out as a 16-bit short, so values above 32767 wrap when cast.
            byte[] extraLenByte = ByteUtils2.shortToBytes((short) extraLength);
            retBytes[offset + 1] = (byte)extraLenByte.length;
            offset += 2;
            System.arraycopy(extraLenByte, 0, retBytes, offset, extraLenByte.length);
            offset += extraLenByte.length;
            //data
            retBytes[offset] = 0x06;
            retBytes[offset + 1] = 0x01;
            retBytes[offset + 2] = extraFlag;
            offset += 3;
        }
        if(timeoutValue >= 0) {
            retBytes[offset] = 0x07;
            retBytes[offset + 1] = 0x03;
            byte[] timeoutBytes = ByteUtils2.intToBytes(timeoutValue);
            // Writes elements 2, 1 and 0 of the intToBytes array in that order and drops element
            // 3, so only three bytes of the timeout are carried.
            retBytes[offset + 2] = timeoutBytes[2];
            retBytes[offset + 3] = timeoutBytes[1];
            retBytes[offset + 4] = timeoutBytes[0];
            offset += 5;
            // The payload name is sized and written from the same default-charset bytes, so its
            // length byte matches what is copied.
            if(!TextUtils.isEmpty(payloadName) && payloadLength >= 0) {
                retBytes[offset] = 0x08;
                byte[] payloadNameBytes = payloadName.getBytes();
                retBytes[offset + 1] = (byte)payloadNameBytes.length;
                offset += 2;
                System.arraycopy(payloadNameBytes, 0, retBytes, offset, payloadNameBytes.length);
                offset += payloadNameBytes.length;
                retBytes[offset] = 0x09;
                retBytes[offset + 1] = 0x02;
                // payloadLength is cast to short, and tag 0x09 declares two bytes, matching the
                // two reserved for it.
                byte[] payloadLengthBytes = ByteUtils2.shortToBytes((short)payloadLength);
                System.arraycopy(payloadLengthBytes, 0, retBytes, offset + 2, payloadLengthBytes.length);
                offset += 2 + payloadLengthBytes.length;
            }
        }
        return retBytes;
    }
}
