/*
 * Builds and parses the sterilization control body under function byte 0x06.
 * toBytes(WHStatusModel) writes an enable bit, the weekly auto-disinfect day, hour and minute, and
 * on newer devices the disinfect temperature, then wraps the body with addHead under 0xCD. toModel
 * strips the frame header and last byte and reads the same positions back.
 */
package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

import java.util.Arrays;

/**
 * 灭菌
 */
public class WHDisinfectControlModel extends FactoryDataBody {
    
    private static final String TAG = WHDisinfectControlModel.class.getSimpleName();
    
    public byte autoDisinfectWeekSet;
    public byte autoDisinfectHourSet;
    public byte autoDisinfectMinSet;
    public byte disinfectFuncEnable;

    public int disinfectTempSet;

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    public byte[] toBytes(WHStatusModel model) {

        // Newer devices (smart mode, heat pump mode or new version) get a seventh byte for the
        // temperature. They also send the forced-disinfect flag in bit 7 of byte 2 instead of the
        // plain enable flag.
        byte[] data = new byte[6];
        boolean isNewVersion = false;
        if(model.isSupportSmartMode() || model.isSupportHeatPumpMode() || model.isNewVersionWaterHeater()){
            data = new byte[7];
            isNewVersion = true;
        }

        data[0] = 0x06;
        data[1] = 0x01;
        if (isNewVersion) {
            data[2] = (byte) (model.getDisinfectForceFuncEnable()?0x80:0x00);
        } else {
            data[2] = (byte) (model.getDisinfectFuncEnable()?0x80:0x00);
        }

        data[3] = (byte) model.getAutoDisinfectWeekSet();
        data[4] = (byte) model.getAutoDisinfectHourSet();
        data[5] = (byte) model.getAutoDisinfectMinSet();
        if (data.length >= 7) {
            data[6] = (byte) model.getDisinfectTempSet();
        }

        return addHead(data,(byte) 0xCD,false);
    }
    
    
    public WHDisinfectControlModel toModel(byte[] frame) {
        
        L.i(TAG,"  data0 = " + printHexString(frame));
        byte[] body = Arrays.copyOfRange(frame,HEAD_LENGTH,frame.length-1);
        L.i(TAG,"  data1 = " + printHexString(body));
              
        // Stores the raw byte, so an enabled flag reads as 0x80 (negative as a byte), not 1.
        disinfectFuncEnable = body[2];
        autoDisinfectWeekSet = body[3];
        autoDisinfectHourSet = body[4];
        autoDisinfectMinSet = body[5];
        // Six-byte responses leave disinfectTempSet unchanged.
        if (body.length >= 7) {
            disinfectTempSet = body[6];
        }

        return this;
    }

    @Override
    public Object toObject(byte[] bytes) {
        return null;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {
        
    }
}
