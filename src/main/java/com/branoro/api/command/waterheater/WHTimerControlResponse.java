package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;

/**
 * 定时
 */
public class WHTimerControlResponse extends FactoryDataBody {
    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public Object toObject(byte[] data1) {
        return new WHTimerControlModel().toModel(data1);
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {
        
    }
}
