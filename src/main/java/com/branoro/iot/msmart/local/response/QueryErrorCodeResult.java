/*
 * Decodes the reply to an error-code query: a version byte, a command byte, the last error code,
 * the SSID length and the SSID, then an optional password flag and a 32-byte SHA-256 digest.
 * parseBytes builds a new object on every call, and parse returns that new object rather than
 * filling the one it is called on. getPasswordSHAText turns the digest into hex only when the flag
 * is 1.
 */
package com.branoro.iot.msmart.local.response;

import com.branoro.iot.msmart.common.ProtocolMessage;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class QueryErrorCodeResult extends BaseResult {

    /**
     * Every Java platform must support UTF-8, so the decoding exception below is not expected to
     * occur.
     */
    private static final String charsetName = "UTF-8";
    //报文版本号
    private int version;
    // 命令码
    private int functionNum;
    // =0，成功，=其他，最后一次错误码
    private int errorCode;
    // 连接成功时的wifi-ssid长度
    private int ssidLength;
    // 连接成功时的wifi-ssid
    private String ssid;
    //是否有密码的SHA256 编码
    private int passwordFlag;
    // 密码的SHA256 编码
    private byte[] passwordSHA;

    public static QueryErrorCodeResult parseBytes(byte[] data) {
        Logger.debug("The data is :" + data);
        Logger.debug("The data is :" + HexUtils.bytesToHexString(data));
        QueryErrorCodeResult queryErrorCodeResult = new QueryErrorCodeResult();
        // Null data, or fewer than four bytes, gives an object whose SSID and digest stay null and
        // whose error code is zero.
        queryErrorCodeResult.errorCode = 0x00;
        if (data != null && data.length >= 4) {
            // The header bytes are signed, so the SSID length cannot exceed 127 and values from
            // 0x80 read as negative.
            queryErrorCodeResult.version = data[0];
            queryErrorCodeResult.functionNum = data[1];
            queryErrorCodeResult.errorCode = data[2];
            queryErrorCodeResult.ssidLength = data[3];
            // A negative length, or one longer than the data after the header, returns with the
            // header set but no SSID.
            if (queryErrorCodeResult.ssidLength < 0 || data.length < 4 + queryErrorCodeResult.ssidLength) {
                return queryErrorCodeResult;
            }
            byte[] ssidName = new byte[queryErrorCodeResult.ssidLength];
            System.arraycopy(data, 4, ssidName, 0, queryErrorCodeResult.ssidLength);
            try {
                queryErrorCodeResult.ssid = new String(ssidName, charsetName);
            } catch (UnsupportedEncodingException e) {
            }
            // For a 4-byte SSID the flag sits at index 8 and the digest at 9 to 40, so a digest
            // needs at least 41 bytes.
            if (data.length > (4 + queryErrorCodeResult.ssidLength)) {
                queryErrorCodeResult.passwordFlag = data[4 + queryErrorCodeResult.ssidLength];
                // When fewer than 32 bytes follow the flag, passwordSHA stays null even if the
                // flag is set.
                int sha256Index = 4 + queryErrorCodeResult.ssidLength + 1;
                Logger.debug("收到的数据长度=" + data.length + "///=" + sha256Index + "32");
                //判断是否有SHA256
                if (data.length >= sha256Index + 32) {
                    //拷贝32个字节的数据
                    queryErrorCodeResult.passwordSHA = new byte[32];
                    System.arraycopy(data, sha256Index, queryErrorCodeResult.passwordSHA, 0, 32);
                }
            }
        }
        return queryErrorCodeResult;
    }

    private static QueryErrorCodeResult parseMessage(ProtocolMessage message) {
        return parseBytes(message.getBody());
    }

    private int getVersion() {
        return version;
    }

    private int getFunctionNum() {
        return functionNum;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final String getSsid() {
        return ssid;
    }

    private int getPasswordFlag() {
        return passwordFlag;
    }

    /**
     * Flag 0, or any value other than 1, gives an empty string; only 1 returns the digest as hex.
     */
    public final String getPasswordSHAText() {
        if (passwordFlag == 0) {
            return "";
        } else if (passwordFlag == 1) {
            return HexUtils.bytesToHex(passwordSHA);
        } else {
            return "";
        }
    }

    private byte[] getPasswordSHA() {
        return passwordSHA;
    }

    @Override
    public final BaseResult parse(ProtocolMessage protocolMessage) {
        // Returns a new result built from the body; this object's own fields stay unchanged.
        return parseBytes(protocolMessage.getBody());
    }

    @Override
    public String toString() {
        // Prints the digest as a list of signed byte values, or as null when it is absent.
        return "QueryErrorCodeResult{" +
                "version=" + version +
                ", functionNum=" + functionNum +
                ", errorCode=" + errorCode +
                ", ssidLength=" + ssidLength +
                ", ssid='" + ssid + '\'' +
                ", passwordFlag=" + passwordFlag +
                ", passwordSHA=" + Arrays.toString(passwordSHA) +
                '}';
    }
}
