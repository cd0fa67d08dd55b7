/*
 * Builds the water heater query frame. After 0xB1 and 0x08 it lists record ids 0x10 to 0x15, 0x07
 * and 0x16, each followed by 0x00, then a checksum byte, and wraps the body with addHead.
 */
package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;

public class WHB1Request extends FactoryDataBody {
    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {

    }

    @Override
    public Object toObject(byte[] result) {
        return null;
    }

    @Override
    public byte[] toBytes() {
        byte[] body = new byte[19];
        body[0] = (byte) 0xB1;
        body[1] = (byte) 0x08;

        int index = 2;
        index = 2;

        body[index++] = (byte) 0x10;
        body[index++] = (byte) 0x00;

        body[index++] = (byte) 0x11;
        body[index++] = (byte) 0x00;

        body[index++] = (byte) 0x12;
        body[index++] = (byte) 0x00;

        body[index++] = (byte) 0x13;
        body[index++] = (byte) 0x00;

        body[index++] = (byte) 0x14;
        body[index++] = (byte) 0x00;

        body[index++] = (byte) 0x15;
        body[index++] = (byte) 0x00;

        body[index++] = (byte) 0x07;
        body[index++] = (byte) 0x00;

        body[index++] = (byte) 0x16;//是否打开余热回收
        body[index++] = (byte) 0x00;

        // Byte 1 (8), the 19-byte size and endIndex all follow from the eight id pairs. Adding an
        // id means raising each of them, with the checksum staying in the last byte.
        int endIndex = 18;
        int crc = getCRC(body.clone(), endIndex);
        body[index] = (byte) (crc);

        return addHead(body, (byte) 0xCD, true);
    }
}
