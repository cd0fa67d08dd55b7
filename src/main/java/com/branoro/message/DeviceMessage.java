/*
 * Builds a command frame from a DeviceBean: a 10-byte header, the bean's status bytes, then one
 * checksum byte. getMessage gets the header from getHeaderMessage, copies both parts into one
 * array and fills the last slot with makeSum.
 */
package com.branoro.message;

import com.branoro.bean.base.DeviceBean;
import com.branoro.util.Utils;

import java.util.Arrays;

/**
 * 指令报文
 */
public class DeviceMessage {

    private static final int HEADER_LENGTH = 10;

    public byte[] getMessage(DeviceBean dbean,byte msgLength) {
        byte deviceType = dbean.deviceType;
        byte[] statusData = dbean.toBytes();
        byte appliance = dbean.proVersion;

        byte[] header = getHeaderMessage((byte) statusData.length, deviceType, appliance,msgLength);
        byte[] result = new byte[header.length + statusData.length + 1];
        System.arraycopy(header, 0, result, 0, header.length);
        System.arraycopy(statusData, 0, result, header.length, statusData.length);
        result[result.length - 1] = makeSum(result, header.length + statusData.length);
        System.out.println("aaaa : "+Arrays.toString(Utils.parseBytes2HexStr(result)));
        return result;
    }

    private byte[] getHeaderMessage(byte dataLength, byte deviceType, byte appliance, byte msgLength) {
        byte[] code = new byte[HEADER_LENGTH];
        code[0] = (byte) 0xAA;
        // Counts the header plus the status bytes but not the checksum, so 20 status bytes give
        // 30.
        code[1] = (byte) (HEADER_LENGTH + dataLength);
        code[2] = deviceType;
        code[3] = 0x00;
        code[4] = 0x00;
        code[5] = 0x00;
        code[6] = 0x00;
        code[7] = 0x00;
        code[8] = appliance;
        code[9] = msgLength;
        return code;
    }

    // checksum over bytes 1..inBegin-1, so that their sum plus the checksum is 0 mod 256
    private byte makeSum(byte[] code, int inBegin) {
        int result = 0;
        for (int i = 1; i < inBegin; i++) {
            result += code[i];
        }
        // A sum of 300 gives 300 % 256 = 44 and 256 - 44 = 212. A sum divisible by 256 gives 256,
        // which the byte cast turns into 0.
        return (byte) (256 - (result % 256));
    }

}
