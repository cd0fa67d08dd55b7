/*
 * Turns a disinfect-control response frame into a WHDisinfectControlModel by parsing it with a new
 * instance's toModel; toBytes gives an empty array, so this class only decodes.
 */
package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;

/**
 * 灭菌
 */
public class WHDisinfectControlResponse extends FactoryDataBody {
    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public Object toObject(byte[] bytes) {
        WHDisinfectControlModel model = new WHDisinfectControlModel();
        model.toModel(bytes);
        return model;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {
        
    }
}
