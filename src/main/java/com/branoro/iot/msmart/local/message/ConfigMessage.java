/*
 * Encodes router SSID, password and BSSID plus optional settings into one byte array. The array
 * holds the caller's 16-byte header, four length-prefixed fields (SSID as UTF-8, password, BSSID
 * as six bytes, SSID as GBK), an optional channel byte and three single bytes. Optional
 * tag-length-value blocks follow for the country channel list (tag 2), region (3), server domain,
 * port and function (4 to 6), and ads id, domain and port (7 to 9). The constructor only stores
 * values. encode first sums the size from the same conditions it later uses to write, then fills a
 * zero-initialised array in one pass; the two passes must stay in step, or a write runs past the
 * array or leaves trailing zeros. encode returns null only when UTF-8 encoding fails.
 */
package com.branoro.iot.msmart.local.message;

import android.text.TextUtils;

import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;

import java.io.UnsupportedEncodingException;

public class ConfigMessage extends EncodableMessage {

    private static final String TAG = "e";

    private static final int HEADER_LENGTH = 16;
    private static final int MAC_LENGTH = 6;

    private static final int SUB_TYPE_VERSION = 1;
    private static final int SUB_TYPE_ID = 1;
    /**
     * Plus 2 this gives 3, the length byte of tag 7 for the three adsId bytes.
     */
    private static final int SUB_TYPE_PARAM = 1;
    /**
     * Written as the one-byte length of tag 6, which carries functionType.
     */
    private static final int SUB_TYPE_FLAG = 1;

    private static final String CHARSET_UTF8 = "UTF-8";

    private String routerSsid;
    private String routerPassword;
    private String routerBssid;
    private boolean extraChannel;
    private int channel;
    private boolean checkPassword;
    private byte[] header;

    private String countryCode;
    /**
     * The byte 0x80 (-128) turns the country block off, as does an empty countryCode.
     */
    private byte timeZone;
    private int countryChannelCount;
    /**
     * Sizing reserves four bytes per counted channel but the copy takes the whole list, so it must
     * be exactly countryChannelCount × 4 bytes long.
     */
    private byte[] countryChannelList;

    /**
     * Only values above zero add the tag-3 block.
     */
    private int regionId;

    private String serverDomain;
    private int serverPort;
    /**
     * The byte 0x80 turns the server block off.
     */
    private byte functionType;
    /**
     * Any negative value omits tags 7 to 9; zero is still sent.
     */
    private int adsId;
    private String adsDomain;
    private int adsPort;

    public ConfigMessage(String routerSsid, String routerPassword, String routerBssid, byte[] header, int channel, boolean extraChannel,
                         boolean checkPassword, String countryCode, byte timeZone, int countryChannelCount, byte[] countryChannelList, String
                                 serverDomain,
                         int serverPort, int regionId, byte functionType, int adsId, String adsDomain, int adsPort) {
        this.routerSsid = routerSsid;
        this.routerPassword = routerPassword;
        this.routerBssid = routerBssid;
        this.header = header;
        this.channel = channel;
        this.extraChannel = extraChannel;
        this.checkPassword = checkPassword;
        this.countryCode = countryCode;
        this.timeZone = timeZone;
        this.countryChannelCount = countryChannelCount;
        this.countryChannelList = countryChannelList;
        this.serverDomain = serverDomain;
        this.serverPort = serverPort;
        this.regionId = regionId;
        this.functionType = functionType;
        this.adsId = adsId;
        this.adsDomain = adsDomain;
        this.adsPort = adsPort;
    }

    @Override
    public final byte[] encode() {

        byte[] wifiNameBytes = null;
        int wifiNameLength = 0;
        if (!TextUtils.isEmpty(routerSsid)) {
            try {
                // Field 1 holds routerSsid as UTF-8. If encoding fails, the whole message is null.
                wifiNameBytes = routerSsid.getBytes(CHARSET_UTF8);
                wifiNameLength = wifiNameBytes.length;
            } catch (UnsupportedEncodingException e) {
                Logger.error(TAG, e.getMessage());
                return null;
            }
        }

        byte[] wifiNameGbkBytes = null;
        int wifiNameGbkLength = 0;
        // Field 4 holds routerSsid again, encoded as GBK. If encoding fails, this only logs and
        // leaves field 4 empty.
        if (!TextUtils.isEmpty(routerSsid)) {
            try {
                wifiNameGbkBytes = routerSsid.getBytes("GBK");
                wifiNameGbkLength = wifiNameGbkBytes.length;
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        int passwordLength = 0;
        if (!TextUtils.isEmpty(routerPassword)) {
            // The length byte holds routerPassword's encoded byte count.
            passwordLength = routerPassword.getBytes().length;
        }

        int bssidLength = 0;
        // Any non-empty routerBssid counts as six bytes whatever the string's length, so
        // macToBytes must yield at least six.
        if (!TextUtils.isEmpty(routerBssid)) {
            bssidLength = MAC_LENGTH;
        }

        // The SSID length byte sits right after the header.
        int precnt = HEADER_LENGTH;

        // Each length-prefixed field takes 1 + its length: routerSsid "abc" puts the next field at 16
        // + 1 + 3 = 20.
        int passwordOffset = precnt + 1 + wifiNameLength;

        int bssidOffset = passwordOffset + 1 + passwordLength;

        int wifiNameGbkOffset = bssidOffset + 1 + bssidLength;

        int channelOffset = wifiNameGbkOffset + 1 + wifiNameGbkLength;

        // The channel byte exists only when extraChannel is set.
        int flagsOffset = channelOffset;
        if (extraChannel) {
            flagsOffset++;
        }

        // +3 for the two fixed 1 bytes and the checkPassword byte.
        int messageLength = flagsOffset + 3;

        // Sizes the tag-2 block; for example, countryChannelCount 2 adds 6 + 8 = 14 bytes.
        if (!TextUtils.isEmpty(countryCode) && timeZone != ((byte) 0x80)) {
            if (countryChannelCount != 0 && countryChannelList != null) {
                // 类型 + 长度 + 两字节 token + 类型 + 个数 + 数据
                messageLength += 6 + (countryChannelCount << 2);
            }
        }

        if (regionId > 0) {
            // Tag 3, length 4, then 4 regionId bytes.
            messageLength += 6;
        }

        // Tag 4 with its length and the domain, tag 5 with its length and 2 port bytes, and tag 6
        // with its length and functionType make 9 fixed bytes, so a 4-byte domain adds 13.
        if (!TextUtils.isEmpty(serverDomain) && serverPort > 0 && functionType != ((byte) 0x80)) {
            messageLength = messageLength + 9 + serverDomain.getBytes().length;
        }

        // Tag 7, its length byte and three adsId bytes make 5.
        if (adsId >= 0) {
            messageLength = messageLength + 5;
            if (!TextUtils.isEmpty(adsDomain)) {
                if (adsPort >= 0) {
                    // Tags 8/9 with their length bytes make 4, the code takes 2, so 6 plus the
                    // adsDomain bytes.
                    messageLength = messageLength + 6 + adsDomain.getBytes().length;
                }
            }
        }

        // Every length byte is a single byte, so each field must stay under 256 bytes to have its
        // length stated.
        byte[] message = new byte[messageLength];
        // header needs at least 16 bytes; only those are copied.
        System.arraycopy(header, 0, message, 0, HEADER_LENGTH);
        message[precnt] = (byte) wifiNameLength;
        int offset = precnt + 1;
        if (wifiNameLength > 0) {
            System.arraycopy(wifiNameBytes, 0, message, offset, wifiNameLength);
            offset = offset + wifiNameLength;
        }

        message[offset] = (byte) passwordLength;
        offset++;
        if (passwordLength > 0) {
            System.arraycopy(routerPassword.getBytes(), 0, message, offset, passwordLength);
            offset += passwordLength;
        }

        message[offset] = (byte) bssidLength;
        offset++;
        if (bssidLength > 0) {
            byte[] deviceMacBytes = HexUtils.macToBytes(routerBssid);

            System.arraycopy(deviceMacBytes, 0, message, offset, MAC_LENGTH);
            offset += MAC_LENGTH;
        }

        message[offset] = (byte) wifiNameGbkLength;
        offset++;
        if (wifiNameGbkLength > 0) {
            System.arraycopy(wifiNameGbkBytes, 0, message, offset, wifiNameGbkLength);
            offset = offset + wifiNameGbkLength;
        }

        if (extraChannel) {
            message[offset] = (byte) this.channel;
            offset++;
        }

        message[offset] = 1;
        offset++;
        message[offset] = 1;
        offset++;
        message[offset] = (byte) (this.checkPassword ? 1 : 0);
        offset++;
        // The same condition as the sizing above, flattened into one test.
        if (!TextUtils.isEmpty(countryCode) && timeZone != ((byte) 0x80) && countryChannelCount != 0 && countryChannelList != null) {
            message[offset] = (byte) 2;
            offset++;

            // The length counts the countryCode bytes, timeZone, count and channels: countryChannelCount 2 → 12.
            message[offset] = (byte) ((countryChannelCount << 2) + 4);
            offset++;
            byte[] countryCodeBytes = countryCode.getBytes();
            // countryCode must yield at least 2 bytes; only the first two are sent.
            message[offset] = countryCodeBytes[0];
            offset++;
            message[offset] = countryCodeBytes[1];
            offset++;
            // timeZone and the channel count go to offset and offset+1 before a single advance of
            // two.
            message[offset] = timeZone;
            message[offset + 1] = (byte) countryChannelCount;
            offset += 2;
            System.arraycopy(countryChannelList, 0, message, offset, countryChannelList.length);
            offset += countryChannelList.length;
        }

        if (regionId > 0) {
            // All four bytes from intToBytes are sent, in the order that helper returns them.
            byte[] regionIdBytes = HexUtils.intToBytes(regionId);
            message[offset] = (byte) 3;
            offset++;
            message[offset] = (byte) 4;
            offset++;
            System.arraycopy(regionIdBytes, 0, message, offset, 4);
            offset += 4;
        }

        // Must match the sizing condition above, so the nine bytes plus the domain counted there
        // are exactly the ones written.
        if (!TextUtils.isEmpty(serverDomain) && serverPort > 0 && functionType != ((byte) 0x80)) {
            message[offset] = (byte) 4;
            offset++;
            byte[] serverDomainBytes = serverDomain.getBytes();
            message[offset] = (byte) serverDomainBytes.length;
            offset++;
            System.arraycopy(serverDomainBytes, 0, message, offset, serverDomainBytes.length);
            offset += serverDomainBytes.length;
            message[offset] = (byte) 5;
            offset++;
            // serverPort is narrowed to 16 bits before it is written.
            byte[] serverPortBytes = HexUtils.shortToBytes((short) serverPort);
            message[offset] = (byte) 2;
            offset++;
            System.arraycopy(serverPortBytes, 0, message, offset, 2);
            offset += 2;
            message[offset] = (byte) 6;
            offset++;
            message[offset] = (byte) SUB_TYPE_FLAG;
            offset++;
            message[offset] = functionType;
            offset++;
        }

        if (adsId >= 0) {
            message[offset] = (byte) 7;
            offset++;
            message[offset] = (byte) SUB_TYPE_PARAM + 2;
            offset++;
            byte[] adsIdBytes = HexUtils.intToBytes(adsId);
            // Only three of intToBytes' four bytes are sent, taken at indexes 2, 1 and 0 in that
            // order.
            message[offset] = adsIdBytes[2];
            offset++;
            message[offset] = adsIdBytes[1];
            offset++;
            message[offset] = adsIdBytes[0];
            offset++;
            // Mirrors the nested sizing test; adsPort 0 is still sent.
            if (!TextUtils.isEmpty(adsDomain) && adsPort >= 0) {
                message[offset] = (byte) 8;
                offset++;
                byte[] adsDomainBytes = adsDomain.getBytes();
                message[offset] = (byte) adsDomainBytes.length;
                offset++;
                System.arraycopy(adsDomainBytes, 0, message, offset, adsDomainBytes.length);
                offset += adsDomainBytes.length;
                message[offset] = (byte) 9;
                offset++;
                message[offset] = (byte) 2;
                offset++;
                // adsPort is narrowed to 16 bits before it is written.
                byte[] adsPortBytes = HexUtils.shortToBytes((short) adsPort);
                System.arraycopy(adsPortBytes, 0, message, offset, 2);
                offset += 2;
            }
        }
        // The final offset equals messageLength when the sizing and writing passes agree.
        return message;
    }
}
