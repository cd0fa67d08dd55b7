/*
 * Parses a basic-control response frame by running a fresh WHBasicControlModel's toModel on it and
 * returning that model; toBytes returns an empty array, so this class only decodes.
 */
package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;

/**
 * 基本控制
 */
public class WHBasicControlResponse extends FactoryDataBody {
    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public Object toObject(byte[] bytes) {

        WHBasicControlModel model = new WHBasicControlModel();
        model.toModel(bytes);
        return model;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {
        
    }
}
