/*
 * Builds the energy query as a frame with an empty body under 0xCD, passing true to addHead where
 * the control commands pass false.
 */
package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;

/**
 * 能耗查询
 */
public class WHEnergyRequest extends FactoryDataBody {
    @Override
    public byte[] toBytes() {
        return addHead(new byte[]{}, (byte) 0xCD, true);
    }

    @Override
    public Object toObject(byte[] bytes) {
        return null;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {
        
    }
}
