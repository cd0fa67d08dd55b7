package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;

/**
 * 状态查询: query frame with the basic function code (0x01 0x01), answered with the status body
 * that WHStatusModel reads.
 */
public class WHStatusInquiryRequest extends FactoryDataBody {

    @Override
    public byte[] toBytes() {
        return addHead(new byte[]{0x01, 0x01}, (byte) 0xCD, MSG_TYPE_QUERY);
    }

    @Override
    public Object toObject(byte[] data) {
        return new WHStatusModel().toModel(data);
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {

    }
}
