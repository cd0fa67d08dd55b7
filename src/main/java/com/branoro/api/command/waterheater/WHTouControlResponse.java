/*
 * Parses a device reply by handing the raw frame to a fresh WHTouControlModel's toModel; toBytes
 * returns an empty array.
 */
package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;

public class WHTouControlResponse extends FactoryDataBody {

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public Object toObject(byte[] data) {
        return new WHTouControlModel().toModel(data);
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {

    }

}
