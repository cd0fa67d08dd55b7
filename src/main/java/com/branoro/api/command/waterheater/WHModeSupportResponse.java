/*
 * Wraps WHModeSupportModel: toObject passes the raw bytes unchanged to a new model's toModel, so
 * the caller must supply the mode byte at index 0.
 */
package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;

/**
 * 模式支持
 */
public class WHModeSupportResponse extends FactoryDataBody {
    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public Object toObject(byte[] bytes) {
        WHModeSupportModel model = new WHModeSupportModel();
        model.toModel(bytes);
        return  model;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {
        
    }
}
