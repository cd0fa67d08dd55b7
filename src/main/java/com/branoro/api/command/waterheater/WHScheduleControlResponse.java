/*
 * Decodes a smart schedule control response by returning whatever a new WHScheduleControlModel's
 * toModel produces from the frame; it builds no bytes.
 */
package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;

/**
 * 智能预约控制协议解析
 */
public class WHScheduleControlResponse extends FactoryDataBody {

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public Object toObject(byte[] bytes) {
        return new WHScheduleControlModel().toModel(bytes);
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {
        
    }
}
