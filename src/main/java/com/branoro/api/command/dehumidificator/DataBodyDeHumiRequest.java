package com.branoro.api.command.dehumidificator;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;

/**
 * Dehumidifier (0xA1) control body 0x48: power, mode, fan speed, target humidity, anion (byte 9
 * bit 6), pump (byte 10: bit 3 on, bit 4 the pump setting is meant) and the tank's warning level
 * (byte 11, 0 leaves it) of the status it is given, closed by its CRC8; the device answers with
 * its C8 status.
 */
public class DataBodyDeHumiRequest extends FactoryDataBody {

    private DeHumidification status;

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {
        status = (DeHumidification) deviceBean;
    }

    @Override
    public byte[] toBytes() {
        byte[] body = new byte[24];
        body[0] = 0x48;
        // powerMode: 1 is on, 0 is off
        body[1] = (byte) (status.powerMode == 1 ? 0x01 : 0x00);
        body[2] = (byte) (status.setMode & 0x0F);
        body[3] = (byte) (status.windSpeed & 0x7F);
        body[7] = (byte) (status.humidity_set & 0x7F);
        body[9] = (byte) (status.ionSetSwitch == 1 ? 0x40 : 0x00);
        body[10] = (byte) ((status.pumbMode == 1 ? 0x08 : 0x00) | (status.pumb_flag == 1 ? 0x10 : 0x00));
        body[11] = (byte) (status.tankWaringLevel & 0x0F);
        body[23] = (byte) getCRC(body, 23);
        return addHead(body, (byte) 0xA1, false);
    }

    @Override
    public Object toObject(byte[] bs) {
        return null;
    }
}
