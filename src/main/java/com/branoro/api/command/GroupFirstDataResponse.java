/*
 * Decodes a grouped response body into a GroupFirstStatus holding six readings as strings:
 * compressor frequency, discharge temperature, and four temperatures scaled by subtracting an
 * offset and halving. toObject copies raw bytes into instance fields, which keep the last decoded
 * values between calls, and then fills a fresh status from them.
 */
package com.branoro.api.command;

import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.bean.base.DeviceBean;

import java.util.Arrays;

/**
 * 一拖N返回分组数据内容 -----1
 */

public class GroupFirstDataResponse extends FactoryDataBody {


    /**
     * Of these fields, only Zerobyte, Fourthbyte, Thirdbyte and Tenthbyte through Fourteenthbyte
     * are written by toObject, and Zerobyte is never used afterwards.
     */
    byte Twentieth;
    byte Twenty_second;
    byte Twenty_first;
    byte Nineteenthbyte;
    byte Eighteenthbyte;
    byte Seventeenthbyte;
    byte Sixteenthbyte;
    byte Fifteenthbyte;
    byte Fourteenthbyte;
    byte Thirteenthbyte;
    byte Twelfthbyte;
    byte Eleventhbyte;
    byte Tenthbyte;
    byte Ninethbyte;
    byte Eighthbyte;
    byte Seventhbyte;
    byte Sixthbyte;
    byte Fifthbyte;
    byte Fourthbyte;
    byte Thirdbyte;
    byte Secondbyte;
    byte Zerobyte;
    byte FirstByte;

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public Object toObject(byte[] body) {
        GroupFirstStatus groupFirstStatus = new GroupFirstStatus();

        // A null or short body returns a second, freshly made empty status, so all six of its
        // strings are null.
        if (body == null || body.length < 26) {
            return new GroupFirstStatus();
        }

        // Drops the first 10 bytes and the last one, so resources[i] is body[i + 10]. Reading
        // resources[14] needs a body of at least 26 bytes, so shorter bodies are answered above
        // with an empty status.
        byte[] resources = Arrays.copyOfRange(body, HEAD_LENGTH, body.length - 1);

        Zerobyte = resources[0];
        Fourthbyte = resources[4];

        Tenthbyte = resources[10];
        Eleventhbyte = resources[11];
        Twelfthbyte = resources[12];
        // Thirdbyte is read from resources[13] and feeds the outdoor temperature below.
        Thirdbyte = resources[13];
        Fourteenthbyte = resources[14];


        // The & 0xFF makes the byte unsigned, so the frequency string ranges from "0" to "255".
        groupFirstStatus.setCompressorFrequency(String.valueOf(Fourthbyte&0xFF));
        // The indoor and indoor-coil readings use (raw - 30) / 2.0, so raw 80 gives 25.0. The
        // outdoor and outdoor-coil readings use (raw - 50) / 2.0, so raw 110 gives 30.0.
        groupFirstStatus.setTemperatureIndoor(NumberFormatUtil.keep1DeciamlsNoZero(((Tenthbyte&0xFF) - 30) / 2.0));
        groupFirstStatus.setTemperatureOutdoor(NumberFormatUtil.keep1DeciamlsNoZero(((Thirdbyte&0xFF) - 50) / 2.0));
        groupFirstStatus.setTemperatureIDUCoil(NumberFormatUtil.keep1DeciamlsNoZero(((Eleventhbyte&0xFF) - 30) / 2.0));
        groupFirstStatus.setTemperatureODUCoil(NumberFormatUtil.keep1DeciamlsNoZero(((Twelfthbyte&0xFF) - 50) / 2.0));
        // Discharge temperature is the unsigned raw byte with no offset or halving.
        groupFirstStatus.setTemperatureODUDischarge(String.valueOf(Fourteenthbyte&0xFF));

        return groupFirstStatus;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {

    }
}
