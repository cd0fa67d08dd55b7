package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;

/**
 * 定时
 */
public class WHTimerControlRequest extends FactoryDataBody {
    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    public byte[] toInquiryCommandBytes() {
        // Function 0x02 as in the timer set's body; an empty body is the energy query.
        return addHead(new byte[]{0x02, 0x01}, (byte) 0xCD, MSG_TYPE_QUERY);
    }

    @Override
    public Object toObject(byte[] bytes) {
        return null;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {
        
    }
}
