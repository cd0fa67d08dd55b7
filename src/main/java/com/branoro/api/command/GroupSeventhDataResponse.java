/*
 * Decodes one reading, the suction temperature, from a grouped response body into a
 * GroupSeventhStatus. A null body gives an empty status. A body with fewer than 15 bytes after
 * trimming, or any exception during parsing, gives null, so callers must handle both outcomes.
 */
package com.branoro.api.command;

import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.bean.base.DeviceBean;

import java.util.Arrays;

/**
 * 一拖N返回分组数据内容 -----7
 */

public class GroupSeventhDataResponse extends FactoryDataBody {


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
        GroupSeventhStatus groupSeventhStatus = null;
        try {
            groupSeventhStatus = new GroupSeventhStatus();

            if (body == null) {
                return new GroupSeventhStatus();
            }

            // If the body is too short to remove the header and final byte, copyOfRange throws,
            // and the catch below turns that into null.
            byte[] resources = Arrays.copyOfRange(body, HEAD_LENGTH, body.length - 1);

            // A remaining length under 15 returns null rather than an empty status.
            if (resources == null || (resources.length < 15)) {
                return null;
            }

            // The suction temperature is computed as (raw - 50) / 2.0, so raw 90 gives 20.0 and
            // raw 0 gives -25.0.
            Fourteenthbyte = resources[14];

            //吸气口温度
            groupSeventhStatus.setTemperatureODUSuction(NumberFormatUtil.keep1DeciamlsNoZero(((Fourteenthbyte&0xFF) - 50) / 2.0));
        } catch (Exception e) {
            // Any failure while parsing is printed and reported to the caller as null.
            e.printStackTrace();
            return null;
        }

        return groupSeventhStatus;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {

    }
}
