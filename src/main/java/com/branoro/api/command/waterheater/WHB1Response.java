/*
 * Decodes a water heater reply by building a fresh WHB1Model and running toModel on it, so no
 * state carries over between replies; toBytes returns an empty array.
 */
package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;

public class WHB1Response extends FactoryDataBody {
    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public Object toObject(byte[] result) {
        WHB1Model whb1Model = new WHB1Model();
        return whb1Model.toModel(result);
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {

    }
}
