/*
 * Decodes the energy response, of which only body byte 2 is used: it becomes the isOneWithMult
 * flag, read through isOneWithMult(). toModel strips the header and the frame's last byte first,
 * and the byte-building and object hooks return an empty array or null.
 */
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
    
    public WHEnergyModel toModel(byte[] frame) {
        
        L.i(TAG,"  data0 = " + printHexString(frame));
        byte[] body = Arrays.copyOfRange(frame,HEAD_LENGTH,frame.length-1);
        L.i(TAG,"  data1 = " + printHexString(body));
              
        // Only the exact value 1 counts as true; 0 and every other value give false.
        isOneWithMult = body[2] == 1;
        
        return this;
    }

    @Override
    public Object toObject(byte[] bytes) {
        return null;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {
        
    }

    public boolean isOneWithMult() {
        return isOneWithMult;
    }
}
