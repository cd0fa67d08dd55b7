/*
 * Builds and parses the basic-control body for a water heater under function byte 0x01.
 * toBytes(WHStatusModel) takes power, mode, set temperatures, flags and vacation data from the
 * status model, adds the current local date and time from DateInfoUtil, and wraps the body with
 * addHead under 0xCD. The no-argument toBytes returns an empty array. toModel strips the frame's
 * header and last byte and copies body bytes into the public fields. The static fields tr, td and
 * tdEnable are shared by every instance, so the values the last toModel call stored are what any
 * later toBytes call sends.
 */
package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.waterheater.util.WHTemperatureUtil;
import com.branoro.basic.utils.DateInfoUtil;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

import java.util.Arrays;

/**
 * 基本控制
 */
public class WHBasicControlModel extends FactoryDataBody {
    
    private static final String TAG = WHBasicControlModel.class.getSimpleName();
    
    public byte power;
    public byte mode;
    public byte ts;
    public byte vacationTempSet;
    public byte vacationEnable;
    public byte muteEnable;
    public static byte tdEnable;
    public byte tempUnit;
               
    public byte vacationDayLowByte;
    public byte vacationDayHighByte;
    
    /**
     * The force flags keep their original masks (0x01, 0x02, 0x04) rather than being shifted to 0
     * or 1, so toBytes can OR them straight back into flag byte 8.
     */
    public byte forceEHeating;
    public byte forcePump;
    public byte forceCondenserRecycle;
    public byte forceManualDefrost;

    public byte scheduleMode;
    public byte maxTempSetUpLimit;

    /**
     * Raw bytes 5 and 7 of the last parsed body, echoed unchanged into the same positions of every
     * built command.
     */
    public static byte tr;
    public static byte td;

    public byte vacationStartYear;
    public byte vacationStartMonth;
    public byte vacationStartDay;



    @Override
    public byte[] toBytes() {
        return new byte[0];
    }
    
    public byte[] toBytes(WHStatusModel model) {
        
        // Body length grows with device capability, and each later check overrides the earlier
        // one. A model with smart mode and DR gets 25 bytes, and one with the boost byte plus auto
        // disinfect gets 26 whatever else it supports. The length guards below fill only the slots
        // that exist.
        byte[] data = new byte[22];
        if(model.isSupportSmartMode() || model.isSupportHeatPumpMode() || model.isNewVersionWaterHeater()){
            data = new byte[24];
        }
        if(model.isSupportDr() || model.isSupportTempUnitSwitch()){
            data = new byte[25];
        }
        
        if(model.isHaveSupportBoostModeByte() && model.isSupportAutoDisinfect()){
            data = new byte[26];
        }
        // When the unit has changed since the last status, the three set temperatures are
        // converted for the new unit before sending; otherwise they go out as stored.
        boolean change = model.getLastTempUnit() != model.getTempUnit();
        data[0] = 0x01;
        data[1] = 0x01;
        data[2] = model.getPower()?(byte)0x01:0;
        data[3] = (byte) model.getModeSet();
        if (change) {
            data[4] = (byte) WHTemperatureUtil.covertModelTempInControlCmd(model.getTempSet(), model.isCelsiusUnit());
        }else {
            data[4] = (byte) model.getTempSet();
        }
        
        data[5] = tr;
        if (model.isHaveSupportForceEHeatingByte()) {
            data[6] = (byte) model.getForceEHeatingStatus();
        }else {
            data[6] = 0;
        }
        data[7] = td;
        // Flag byte layout: bits 0–2 are the force flags from the last parsed frame, bit 3 is
        // mute, bit 4 is vacation, bit 6 comes from tdEnable, and bit 7 is set for Fahrenheit and
        // clear for Celsius. Example: mute on, vacation off, Celsius and no other flags give 0x08.
        data[8] = (byte) (
                forcePump 
                        | forceCondenserRecycle 
                        | forceManualDefrost 
                        | (model.getMute()?0x01:0x00)<<3
                        | (model.getVacationEnable()?0x01:0x00)<<4 |
                        tdEnable |
                         ((model.isCelsiusUnit() ? 0x00:0x01) << 7)
                
        );
        // High byte goes before low byte, the same order toModel reads them back into
        // vacationDayHighByte and vacationDayLowByte.
        data[9] = model.getVacationDayHighByte();
        data[10] = model.getVacationDayLowByte();
        
        //日期时间
        DateInfoUtil infoUtil = new DateInfoUtil();
        L.d(TAG,infoUtil.toString());
        // The year is sent as two bytes: the hundreds in byte 11 and the last two digits in byte
        // 12.
        data[11] = (byte) (infoUtil.getYear()/100);//年 百位和两位
        data[12] = (byte) (infoUtil.getYear()%100);
        data[13] = (byte) infoUtil.getMonth();//月
        data[14] = (byte) infoUtil.getDay();//日
        data[15] = (byte) infoUtil.getWeekInCustom();//周
        data[16] = (byte) infoUtil.getHour();//时
        data[17] = (byte) infoUtil.getMinute();//分
        
        data[18] = (byte) model.getVacationStartYear();
        data[19] = (byte) model.getVacationStartMonth();
        data[20] = (byte) model.getVacationStartDay();
        
        
        if (change) {
            data[21] = (byte) WHTemperatureUtil.covertModelTempInControlCmd(model.getVacationTempSet(), model.isCelsiusUnit());
        }else {
            data[21] = (byte) model.getVacationTempSet();
        }
        if (data.length >= 23) {
            data[22] = (byte) model.getScheduleMode();
        }
        if (data.length >= 24) {
            if (change) {
                data[23] = (byte) WHTemperatureUtil.covertModelTempInControlCmd(model.getMaxTempSetUp(), model.isCelsiusUnit());
            }else {
                data[23] = (byte) model.getMaxTempSetUp();
            }
        }

        if(data.length >= 25) {
            // 00: normal working
            // 01: DR function working
            data[24] = (byte) (model.isDrEnable() ? 1 : 0);
        }

        if (data.length >= 26){
            data[25] = (byte) (model.getDisinfectAutoFuncEnable()?0x01:0x00);
        }

        return addHead(data,(byte) 0xCD,false);
    }
    
    
    public WHBasicControlModel toModel(byte[] frame) {
        
        L.i(TAG,"  data0 = " + printHexString(frame));
        // Drops HEAD_LENGTH header bytes and the frame's final byte, so body index 0 lines up with
        // data[0] of the built command.
        byte[] body = Arrays.copyOfRange(frame,HEAD_LENGTH,frame.length-1);
        L.i(TAG,"  data1 = " + printHexString(body));
              
        power = body[2];
        mode = body[3];
        ts = body[4];
        tr = body[5];
        forceEHeating = body[6];
        td = body[7];        
        forcePump = (byte) (body[8] & 0x01);
        forceCondenserRecycle = (byte) (body[8] & 0x02);
        forceManualDefrost = (byte) (body[8] & 0x04);
        muteEnable = (byte) (body[8] & 0x08);
        
        vacationEnable = (byte) (body[8] & 0x10);
        tdEnable = (byte) (body[8] & 0x40);
        tempUnit = (byte) (body[8] & 0x80);
        vacationDayHighByte = body[9];
        vacationDayLowByte = body[10];
        // The response layout differs from the command here: bytes 11–13 hold the vacation start
        // date and byte 14 the vacation temperature.
        vacationStartYear = body[11];
        vacationStartMonth = body[12];
        vacationStartDay = body[13];
        vacationTempSet = body[14];
        // Schedule mode and the maximum set-temperature limit appear only in longer responses;
        // shorter ones leave these fields at their previous values.
        if (body.length >= 16) {
            scheduleMode = body[15];
        }
        if (body.length >= 17) {
            maxTempSetUpLimit = body[16];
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
