/*
 * Builds a query frame whose 20-byte body is all zeros, passing it with the device type (default
 * 0xAC) and 0xA0 to the inherited addHead; it reads no status and parses no reply.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

public class DataBodyQueryA0 extends FactoryDataBody {
    private byte deviceType = (byte) 0xAC;

    public DataBodyQueryA0() {

    }

    public DataBodyQueryA0(byte deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public byte[] toBytes() {
        byte data[] = new byte[20];
        for (byte b : data) {

        }
        return addHead(data, deviceType, (byte) 0xA0);
    }

    @Override
    public void setDataBodyStatus(DeviceBean bean) {

    }

    @Override
    public Object toObject(byte[] bytes) {
        return null;
    }
}
