/*
 * Decodes a timer response by returning a new WHTimerControlModel filled by its toModel from the
 * frame; it builds no outgoing bytes.
 */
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
    public Object toObject(byte[] bytes) {
        return new WHTimerControlModel().toModel(bytes);
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {
        
    }
}
