/*
 * Decodes a device status response into public fields, with one field or group of fields per
 * function id. getB1Status strips the frame header and the last byte and checks that the first
 * payload byte is 0xB1 or 0xB0. It then walks a list of id/type/result/length entries, copies each
 * entry's data into a fresh array and passes it to setFuncEnable, which dispatches on type and id
 * to update the target object. The target is either a caller-supplied object, updated in place, or
 * a new one. isWindDirectionOn and isFourDirectionOn derive summary flags from the decoded fields
 * afterwards.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;
import com.branoro.util.Utils;

import java.util.Arrays;

/**
 * Type: 0xB1
 * Status
 */
public class B1Status extends DeviceBean {

    /**
     * OPEN (102) is the only value isFourDirectionOn treats as active in the master and slave
     * arrays.
     */
    public static final byte CLOSE = (byte) 0;
    public static final byte OPEN = (byte) 102;

    /**
     * These are compared against the raw 0x43 data byte, where 2, 3 and 4 mark a combined breeze.
     * A data byte of 3 sets isCombineBreezeOn true, while 1 leaves it false.
     */
    public static final byte Breeze_0 = 0;
    public static final byte Breeze_1 = 1;
    public static final byte Breeze_2 = 2;
    public static final byte Breeze_3 = 3;
    public static final byte Breeze_4 = 4;


    public boolean isBuzzerOn = false;      //蜂鸣器 0x2c
    public boolean isNoWindFeelOn = false;  //无风感 0x18
    public boolean isSoundOn = false;       //提示音 0x1a
    public boolean isBlowingPeopleOn = false;   //人来风 0x32
    public boolean isAvoidPeopleOn = false;     //避风功能 0x33
    public boolean isSelfCleanOn = false;       //自清洁 0x39
    public boolean isSmartEyeOn = false;            //智慧眼 0x30
    public boolean isOneKeyNoWindOnMeOn = false;    //一键无风感 0x42
    public boolean isCombineBreezeOn = false;       //舒适风/舒心风 0x43
    /**
     * Defaults to Breeze_1 until a 0x43 entry arrives. After that it holds the raw byte, including
     * values outside 0 to 4.
     */
    public byte breezeType = Breeze_1;               //风感类型 0x43，2/3/4 为组合风感
    public byte indoorHumidity;     //室内湿度百分比 0x15
    public byte hWindDirection;     //左右扫风 0x0A
    public byte vWindDirection;     //上下扫风 0x09

    /**
     * Set from type 0x02 entries, id 0x30 for master and 0x31 for slave, each holding the entry's
     * full data array. Both stay null until such an entry is seen, which isFourDirectionOn treats
     * as no direction open.
     */
    public byte[] mMasterValues;
    public byte[] mSlaveValues;


    public boolean DehumLight;                  //湿度灯（type=0）0x5B
    /**
     * The parser only ever sets the has* flags to true. On a reused object they stay true even if
     * a later frame omits the entry.
     */
    public boolean hasBreezeOption = false;     //是否是智能循环 0x58
    public boolean hasCascadeMode = false;      //是否有串联模式 0x59
    public boolean cascadeEnable = false;       //串联开关 0x59
    public boolean isJetCoolEnable = false;     //强劲冷风 0x67

    public boolean hasGear = false;             //是否显示gear 0x48
    /**
     * Byte data widens to int with sign extension, so a data byte of 0x90 is stored here as -112.
     * The same holds for the other int options filled from a single byte.
     */
    public int gearOption = 0;          //gear 0x48

    public int cascadeOption = 0;       //串联的台数 0x59
    public int breezeOption = 0;        //循环风类型 0x58
    public int iECOForEndPointOption = 0;          //ECO Data 0xE3
    public boolean iECOForEndPointSwitch = false;   //ECO switch 0xE3
    public boolean coolPowerSavingSwitch = false;   //制冷节电 0x89
    public boolean intelligentTemperatureControlSwitch = false; //智能温控开关 0x49
    public boolean intelligentTemperatureControlSwitch2 = false; //智能控温开关 0xD2
    /**
     * Holds the whole 0x49 data array, so index 0 is the same byte that sets
     * intelligentTemperatureControlSwitch.
     */
    public byte[] intelligentTemperatureControlOption; //智能控温多设置 0x49

    public int lightOption;       //灯控制 0x5B
    public int ledControlOption;        //灯控制 0x17
    public boolean disinfectSwitch = false;       //杀菌功能 0x5a

    public boolean widerVerticalSwingSwitch = false;  //宽幅上下扫风开关 0xBD
    public boolean continuousFanSwitch = false;       //超强连冷/循环风 0x8C

    /**
     * Filled from one 0x11 entry: byte 0 is the on flag, byte 1 the time, and bytes 2 to 11 the
     * ten temperatures. Each value is read only if the entry is long enough to contain it.
     */
    public boolean hasSleepSoundly = false;         //舒睡风 0x11
    public int isSleepSoundlyOn = 0;      //舒睡风 0x11
    public int sleepSoundlyTime = 0;    //舒睡风运行时间 0x11
    public int sleepSoundlyTemperature1 = 0; //舒睡风运行温度 0x11
    public int sleepSoundlyTemperature2 = 0; //舒睡风运行温度 0x11
    public int sleepSoundlyTemperature3 = 0; //舒睡风运行温度 0x11
    public int sleepSoundlyTemperature4 = 0; //舒睡风运行温度 0x11
    public int sleepSoundlyTemperature5 = 0; //舒睡风运行温度 0x11
    public int sleepSoundlyTemperature6 = 0; //舒睡风运行温度 0x11
    public int sleepSoundlyTemperature7 = 0; //舒睡风运行温度 0x11
    public int sleepSoundlyTemperature8 = 0; //舒睡风运行温度 0x11
    public int sleepSoundlyTemperature9 = 0; //舒睡风运行温度 0x11
    public int sleepSoundlyTemperature10 = 0;//舒睡风运行温度 0x11

    public boolean hasScreenDisplay = false;         //屏显开关 0xC0
    public int isScreenDisplayOn = 0;      //屏显开关 0xC0

    /**
     * Filled from a 0x51 entry with at least four data bytes: byte 0 is the enable flag, byte 1
     * the lower limit and byte 2 the upper limit.
     */
    public boolean enableRangeControl = false;
    public int rangeControlUpLimit = 0;
    public int rangeControlDownLimit = 0;

    public boolean enableHumidity = false;      //是否有控湿    0x7C
    public int humidityOption = 0;      //控湿的大小    0x7C

    public int silentOption = 0;        //消音模式      0xCD
    public boolean enableBreezeMild = false;    //柔和风        0x86
    public boolean enableAllAir = false;        //全空气        0xD3
    public boolean enableTurboPlus = false;     //强劲Plus      0xB3

    //新风
    public boolean enableFreshAir = false;        //是否有新风功能 0x4B
    /**
     * Holds the whole 0x4B data array; enableFreshAir is true whenever its first byte is non-zero.
     */
    public byte[] freshAirOption;       //新风功能          0x4B

    /**
     * Bytes compare as signed, so a direction byte of 0x80 or above is negative and does not make
     * this true. Zero on both axes gives false.
     */
    public boolean isWindDirectionOn() {
        return hWindDirection > 0 || vWindDirection > 0;
    }

    /**
     * True when any byte of either array equals OPEN. For example, a master array of {0, 102}
     * gives true, while null or all-zero arrays on both sides give false.
     */
    public boolean isFourDirectionOn() {
        boolean isMaster = false;
        if (mMasterValues != null) {
            for (byte value : mMasterValues) {
                if (value == OPEN) {
                    isMaster = true;
                    break;
                }
            }
        }
        boolean isSlave = false;
        if (mSlaveValues != null) {
            for (byte value : mSlaveValues) {
                if (value == OPEN) {
                    isSlave = true;
                    break;
                }
            }
        }
        return isMaster || isSlave;
    }

    @Override
    public DeviceBean getDeviceBean(byte[] src) {
        return null;
    }

    @Override
    public byte[] toBytes() {
        return null;
    }

    /**
     * Always decodes into a new B1Status rather than into this object, which is why B0Status
     * copies the result back afterwards.
     */
    public B1Status getB1Status(byte[] result) {
        return getB1Status(result, null);
    }

    /**
     * A non-null b1Status is updated in place, so entries absent from this frame keep their
     * earlier values. Any exception is caught, including one from a frame no longer than the
     * header, and the object is returned with whatever entries were applied before the failure.
     */
    public B1Status getB1Status(byte[] result, B1Status b1Status) {
        L.d("B1Status", "b1 result = " + Arrays.toString(Utils.parseBytes2HexStr(result)));
        if (b1Status == null) {
            b1Status = new B1Status();
            L.d("B1Status", "b1Status == null");
        }
        try {
            // Skips the header and drops the final byte, so the entry offsets below are relative
            // to the payload start.
            byte[] msg = Arrays.copyOfRange(result, FactoryDataBody.HEAD_LENGTH, result.length - 1);
            // A payload that starts with any other byte leaves the object unchanged.
            if (msg[0] == (byte) 0xB1 || msg[0] == (byte) 0xB0) {
                byte execute_result, id, type;
                // each entry: id, type, result, length, then length data bytes
                for (int i = 5; i < msg.length; i = i + 3 + (msg[i] & 0xFF) + 1) {
                    id = msg[i - 3];
                    type = msg[i - 2];
                    execute_result = msg[i - 1];
                    // Read as an unsigned byte. An entry of length zero is skipped without touching
                    // the object.
                    int dataLen = msg[i] & 0xFF;
                    if (dataLen > 0) {
                        // A fresh array per entry lets fields such as
                        // intelligentTemperatureControlOption keep a reference to it without
                        // sharing the payload buffer.
                        byte[] data = new byte[dataLen];
                        for (int j = 0; j < dataLen; j++) {
                            // A length that runs past the payload end is padded with zeros rather
                            // than rejected, so a truncated last entry still reaches setFuncEnable
                            // with its declared size.
                            if ((i + j + 1) < msg.length) {
                                data[j] = msg[i + j + 1];
                            } else {
                                data[j] = (byte) 0;
                            }
                        }
                        setFuncEnable(execute_result, type, id, data, b1Status);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b1Status;
    }

    /**
     * type is the entry type (0x00 or 0x02) and id the entry id. An entry with a non-zero execute result is ignored, and
     * an unknown id/type pair changes nothing.
     */
    private void setFuncEnable(byte result, byte type, byte id, byte[] data, B1Status b1Status) {
        if (data == null || data.length == 0) {
            return;
        }
        if (result != 0) {
            return;
        }

        String idStr = FactoryDataBody.printHexString(id);
        L.d("B1Status", "执行结果 = " + result + "  d1 = " + type + "  d2 = " + idStr + "  data = " + data[0]);
        // The same id can mean different functions for each type: 0x30 is the smart-eye flag under
        // type 0x00 but the master array under type 0x02.
        if (type == 0x00) {
            switch (id) {
                case 0x18:
                    b1Status.isNoWindFeelOn = data[0] == 1;
                    break;
                case 0x1A:
                    b1Status.isSoundOn = data[0] == 1;
                    break;
                case 0x32:
                    b1Status.isBlowingPeopleOn = data[0] == 1;
                    break;
                case 0x33:
                    b1Status.isAvoidPeopleOn = data[0] == 1;
                    break;
                case 0x39:
                    b1Status.isSelfCleanOn = data[0] == 1;
                    break;
                case 0x30:
                    b1Status.isSmartEyeOn = data[0] == 1;
                    break;
                case 0x42:
                    // Only a data byte of 2 counts as on here; a value of 1 leaves the flag false.
                    b1Status.isOneKeyNoWindOnMeOn = data[0] == 2;
                    break;
                case 0x43:
                    byte breezeType = data[0];
                    b1Status.isCombineBreezeOn = breezeType == Breeze_2 || breezeType == Breeze_3 || breezeType == Breeze_4;
                    b1Status.breezeType = breezeType;
                    break;
                case 0x09:
                    b1Status.vWindDirection = data[0];
                    break;
                case 0x0A:
                    b1Status.hWindDirection = data[0];
                    break;
                case 0x15:
                    b1Status.indoorHumidity = data[0];
                    break;
                case 0x58:
                    b1Status.hasBreezeOption = true;
                    b1Status.breezeOption = data[0];
                    break;
                case 0x59:
                    b1Status.hasCascadeMode = true;
                    b1Status.cascadeEnable = data[0] == 1;
                    // cascadeOption keeps its previous value when the entry carries only the
                    // switch byte.
                    if (data.length >= 2) {
                        b1Status.cascadeOption = data[1];
                    }
                    break;
                // id is a signed byte, so types of 0x80 and above need the (byte) cast to match.
                case (byte) 0xB3:
                    b1Status.enableTurboPlus = data[0] == 1;
                    break;
                case (byte) 0xE3:
                    b1Status.iECOForEndPointOption = data[0];
                    // The switch byte is optional; with one data byte only the option is updated.
                    if (data.length >= 2) {
                        b1Status.iECOForEndPointSwitch = data[1] == 1;
                    }
                    break;
                case (byte) 0x89:
                    b1Status.coolPowerSavingSwitch = data[0] == 1;
                    break;
                case 0x49:
                    b1Status.intelligentTemperatureControlSwitch = data[0] == 0x01;
                    b1Status.intelligentTemperatureControlOption = data;
                    break;
                case (byte) 0xD2:
                    b1Status.intelligentTemperatureControlSwitch2 = data[0] == 0x01;
                    break;
                case (byte) 0xD3:
                    b1Status.enableAllAir = data[0] == 0x01;
                    break;
                case 0x5B:
                    // The raw value goes to lightOption, while DehumLight is true only for exactly
                    // 1. A value of 2 gives lightOption 2 and DehumLight false.
                    byte value = data[0];
                    b1Status.DehumLight = value == 1;
                    b1Status.lightOption = value;
                    break;
                case 0x5A:
                    b1Status.disinfectSwitch = data[0] == 0x01;
                    break;
                case 0x17:
                    b1Status.ledControlOption = data[0];
                    break;
                case 0x48:
                    b1Status.hasGear = true;
                    b1Status.gearOption = data[0];
                    break;
                case (byte) 0xBD:
                    b1Status.widerVerticalSwingSwitch = data[0] == 1;
                    break;
                case (byte) 0x8C:
                    b1Status.continuousFanSwitch = data[0] == 1;
                    break;
                case (byte) 0x86:
                    b1Status.enableBreezeMild = data[0] == 1;
                    break;
                case (byte) 0xCD:
                    b1Status.silentOption = data[0];
                    break;
                case 0x67:
                    b1Status.isJetCoolEnable = data[0] == 1;
                    break;
                case 0x11:
                    b1Status.hasSleepSoundly = true;
                    // Any value other than 1 counts as off.
                    if (data[0] == 1) {
                        b1Status.isSleepSoundlyOn = 1;
                    } else {
                        b1Status.isSleepSoundlyOn = 0;
                    }
                    if (data.length >= 2) {
                        b1Status.sleepSoundlyTime = data[1];
                    }
                    if (data.length >= 3) {
                        b1Status.sleepSoundlyTemperature1 = data[2];
                    }
                    if (data.length >= 4) {
                        b1Status.sleepSoundlyTemperature2 = data[3];
                    }
                    if (data.length >= 5) {
                        b1Status.sleepSoundlyTemperature3 = data[4];
                    }
                    if (data.length >= 6) {
                        b1Status.sleepSoundlyTemperature4 = data[5];
                    }
                    if (data.length >= 7) {
                        b1Status.sleepSoundlyTemperature5 = data[6];
                    }
                    if (data.length >= 8) {
                        b1Status.sleepSoundlyTemperature6 = data[7];
                    }
                    if (data.length >= 9) {
                        b1Status.sleepSoundlyTemperature7 = data[8];
                    }
                    if (data.length >= 10) {
                        b1Status.sleepSoundlyTemperature8 = data[9];
                    }
                    if (data.length >= 11) {
                        b1Status.sleepSoundlyTemperature9 = data[10];
                    }
                    if (data.length >= 12) {
                        b1Status.sleepSoundlyTemperature10 = data[11];
                    }
                    break;
                case (byte) 0xC0:
                    b1Status.hasScreenDisplay = true;
                    // Any non-zero byte counts as on; for example, 2 gives isScreenDisplayOn 1.
                    if (data[0] == 0) {
                        b1Status.isScreenDisplayOn = 0;     //关屏显
                    } else {
                        b1Status.isScreenDisplayOn = 1;
                    }
                    break;
                case 0x51:
                    // Needs at least four bytes although only the first three are read; shorter
                    // entries change nothing.
                    if (data.length > 3) {
                        b1Status.enableRangeControl = data[0] == 1;
                        b1Status.rangeControlUpLimit = data[2];
                        b1Status.rangeControlDownLimit = data[1];
                    }
                    break;
                case 0x7C:
                    // A one-byte entry is ignored entirely, leaving both fields as they were.
                    if (data.length >= 2) {
                        b1Status.enableHumidity = data[0] == 1;
                        b1Status.humidityOption = data[1];
                    }
                    break;
                case 0x4B:
                    b1Status.enableFreshAir = data[0] != 0;
                    b1Status.freshAirOption = data;
                    break;
            }
        } else if (type == 0x02) {
            switch (id) {
                case 0x30:
                    b1Status.mMasterValues = data;
                    break;
                case 0x31:
                    b1Status.mSlaveValues = data;
                    break;
                case 0x2C:
                    // Buzzer state comes only from a type 0x02 entry, unlike the other on/off
                    // flags.
                    b1Status.isBuzzerOn = data[0] == 1;
                    break;
            }
        }
    }

}
