/*
 * Decodes three fault flags from a single byte of a grouped response body into a
 * GroupSecondStatus. The header and the final byte are dropped, then bits 3, 4 and 5 of
 * resources[20] each set one boolean. Bodies that are null, or too short to reach that byte, give
 * a status with all three flags false.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

import java.util.Arrays;

/**
 * 一拖N返回分组数据内容2 -----2
 */

public class GroupSecondDataResponse extends FactoryDataBody {


    /**
     * Twentieth is the only one of these fields that toObject writes. It keeps the last decoded
     * byte between calls.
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

    /**
     * 处理外筒故障
     */
    @Override
    public Object toObject(byte[] body) {
        GroupSecondStatus groupSecondStatus = new GroupSecondStatus();

        // A null body returns a fresh status whose three flags default to false.
        if (body == null) {
            return new GroupSecondStatus();
        }

        // Leaves out the first HEAD_LENGTH bytes and the last byte, so resources[20] is
        // body[HEAD_LENGTH + 20].
        byte[] resources = Arrays.copyOfRange(body, HEAD_LENGTH, body.length - 1);

        // With fewer than 21 bytes left, the flags keep their default false.
        if (resources.length >= 21) {
            Twentieth = resources[20];
            // Masking before shifting gives exactly 0 or 1, so the byte's sign does not matter.
            // For example, 0x18 sets bits 3 and 4, which makes the first two flags true and the
            // third false.
            if (((Twentieth & 0x08) >> 3) == 1) {
                groupSecondStatus.setHasRefrigerantSensorFailure(true);
            } else {
                groupSecondStatus.setHasRefrigerantSensorFailure(false);
            }

            if (((Twentieth & 0x10) >> 4) == 1) {
                groupSecondStatus.setHasRefrigerantSensorLeakageFailure(true);
            } else {
                groupSecondStatus.setHasRefrigerantSensorLeakageFailure(false);
            }

            if (((Twentieth & 0x20) >> 5) == 1) {
                groupSecondStatus.setHasOtherLeakageFailure(true);
            } else {
                groupSecondStatus.setHasOtherLeakageFailure(false);
            }
        }

        return groupSecondStatus;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {

    }
}
