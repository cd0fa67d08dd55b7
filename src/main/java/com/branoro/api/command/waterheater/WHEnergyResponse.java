/*
 * Decodes an energy response by parsing the frame with a new WHEnergyModel and returning that
 * model; it never builds outgoing bytes.
 */
package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;

/**
 * 能耗
 */
public class WHEnergyResponse extends FactoryDataBody {

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public Object toObject(byte[] bytes) {
        WHEnergyModel model = new WHEnergyModel();
        model.toModel(bytes);
        return model;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {
        
    }
}
