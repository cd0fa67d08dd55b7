package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;

/**
 * 智能预约：the inquiry of the weekly schedule set (answered with the set, read by WHScheduleControlModel).
 */
public class WHScheduleControlRequest extends FactoryDataBody {
    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    public byte[] toInquiryCommandBytes() {
        return addHead(new byte[]{WHScheduleControlModel.FUNCTION, 0x01}, (byte) 0xCD, MSG_TYPE_QUERY);
    }

    @Override
    public Object toObject(byte[] bytes) {
        return null;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {

    }
}
