/*
 * Builds the query for the device's time-of-use setting: body 0x07 0x01 under command type 0xcd,
 * sent as a query message; toBytes returns an empty array.
 */
package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;

public class WHTouControlRequest extends FactoryDataBody {

    public WHTouControlRequest() {
    }

    public byte[] toInquiryCommandBytes() {
        return addHead(new byte[]{0x07, 0x01}, (byte) 0xcd, MSG_TYPE_QUERY);
    }

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {

    }

    @Override
    public Object toObject(byte[] bytes) {
        return null;
    }

}
