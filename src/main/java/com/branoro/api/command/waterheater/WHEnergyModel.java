package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

import java.util.Arrays;

/**
 * 能耗
 */
public class WHEnergyModel extends FactoryDataBody {
    
    private static final String TAG = WHEnergyModel.class.getSimpleName();
    
    /**
     * 插座是否支持3个操作码同时操作：
     * 0x00：不同时支持3个操作码
     * 0x01：同时支持3个操作码
     */
    private boolean isOneWithMult;

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }
    
    public WHEnergyModel toModel(byte[] data0) {
        
        L.i(TAG,"  data0 = " + printHexString(data0));
        byte[] data1 = Arrays.copyOfRange(data0,10,data0.length-1);
        L.i(TAG,"  data1 = " + printHexString(data1));
              
        isOneWithMult = data1[2] == 1;
        
        return this;
    }

    @Override
    public Object toObject(byte[] data1) {
        return null;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {
        
    }

    public boolean isOneWithMult() {
        return isOneWithMult;
    }
}
