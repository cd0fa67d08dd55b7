package com.branoro.api.command.dehumidificator;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;

import java.util.Arrays;

/**
 * Reads a dehumidifier's C8 status frame into a DeHumidification: byte 1 bit 0 the running flag
 * (powerMode 1 when set, as DataBodyDeHumiRequest writes it and the screens read it), byte 2 the mode, byte 3 the fan
 * speed, byte 7 the target humidity, byte 9 bit 6 the anion, byte 10 the pump (bit 3 on, bit 4
 * its flag), byte 11 the tank's warning level, byte 16 the measured humidity, byte 21 the error
 * code (0x25 bucket removed, 0x26 bucket full). A frame too short or of another body gives null.
 */
public class DataBodyDeHumiResponse extends FactoryDataBody {

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {

    }

    @Override
    public Object toObject(byte[] bytes) {
        if (bytes == null || bytes.length < 10 + 22 + 1) {
            return null;
        }
        byte[] body = Arrays.copyOfRange(bytes, HEAD_LENGTH, bytes.length - 1);
        if (body[0] != (byte) 0xC8) {
            return null;
        }
        DeHumidification status = new DeHumidification();
        status.powerMode = (body[1] & 0x01) == 0x01 ? 1 : 0;
        status.setMode = body[2] & 0x0F;
        status.windSpeed = body[3] & 0x7F;
        status.humidity_set = body[7] & 0x7F;
        status.ionSetSwitch = (body[9] & 0x40) != 0 ? 1 : 0;
        status.pumbMode = (body[10] & 0x08) != 0 ? 1 : 0;
        status.pumb_flag = (body[10] & 0x10) != 0 ? 1 : 0;
        status.tankWaringLevel = body[11] & 0x0F;
        status.humidity = body[16] & 0x7F;
        status.errCode = body[21] & 0xFF;
        return status;
    }
}
