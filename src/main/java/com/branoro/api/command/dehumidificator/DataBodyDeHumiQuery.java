package com.branoro.api.command.dehumidificator;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;

/**
 * Status query of a dehumidifier: body 41 81, zero padding, CRC8, sent as a query. The device
 * answers with its C8 status (DataBodyDeHumiResponse).
 */
public class DataBodyDeHumiQuery extends FactoryDataBody {

    @Override
    public byte[] toBytes() {
        byte[] body = new byte[22];
        body[0] = 0x41;
        body[1] = (byte) 0x81;
        body[21] = (byte) getCRC(body, 21);
        return addHead(body, (byte) 0xA1, true);
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {

    }

    /**
     * Parses the C8 status the query is answered with.
     */
    @Override
    public Object toObject(byte[] bytes) {
        return new DataBodyDeHumiResponse().toObject(bytes);
    }
}
