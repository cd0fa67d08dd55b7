/*
 * Decodes a raw device status frame into a DeviceStatus; toObject does all the decoding. It reads
 * fixed offsets from index 10 onward and pulls bit fields out with masks and shifts, mostly
 * through getTargetBit. Each value goes both into a field of this object and into the new
 * DeviceStatus, which is returned. The frame length decides whether the trailing bytes for dual
 * temperature, sterilize, silent and power-display flags are read. When the unit flag in byte 20
 * is set, the Celsius readings and setpoints are converted to Fahrenheit at the very end, after
 * every field has been decoded.
 */
package com.branoro.api.command;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;
import com.branoro.util.TemperatureUtil_atw;

/**
 * Each call to toObject overwrites the fields below, so afterwards they hold the values from the
 * most recent frame; the returned DeviceStatus carries the same decoded values.
 */
public class DataResponseForC3 extends FactoryDataBody
{

    /**
     * Raw byte at index 11: bit 0 power, bit 2 mode resume, bit 4 timer mode, bit 5 status reply,
     * bit 7 error flag.
     */
    byte FirstByte;

    /**
     * Raw byte at index 12: bits 5-7 give the mode and bits 0-4 give the hot-water setpoint
     * offset.
     */
    byte Secondbyte;

    byte imodeResume;

    byte Zerobyte;

    byte powerStatus;

    byte timerMode;

    /**
     * 状态回复
     */
    byte test2;

    /**
     * 错误代码标志位
     */
    byte errMark;

    /**
     * Three-bit value from bits 5-7 of index 12, so 0 to 7.
     */
    byte mode;

    /**
     * Low seven bits of index 13, so 0 to 127.
     */
    byte fanSpeed;

    byte Thirdbyte;

    byte timer_on;

    byte timer_on_in_min;

    /**
     * Bits 2-6 of index 14, so 0 to 31; the copy in DeviceStatus is zeroed when timer_on is 0.
     */
    byte timer_on_hour;

    byte timer_on_min;

    byte Fourthbyte;

    byte timer_off;

    byte timer_off_in_min;

    byte timer_off_hour;

    byte timer_off_min;

    byte Fifthbyte;

    byte Sixthbyte;

    /**
     * 舒适睡眠
     */
    byte cosySleep;

    /**
     * 强力模式
     */
    byte tubro;

    /**
     * 节能
     */
    byte save;
    /**
     * 智能除湿
     */
    byte lowFerqFan;

    byte Seventhbyte;

    /**
     * 自动风
     */
    byte naturalFan;

    /**
     * 儿童睡眠
     */
    byte childSleep;

    /**
     * 除菌净化
     */
    byte cleanUp;

    /**
     * 科学换气
     */
    byte exchangeAir;

    /**
     * 自然风
     */
    byte coolFan;

    byte nightLight;

    byte catchCold;

    /**
     * 人体感应
     */
    byte feelOwn;

    /**
     * 快速冷暖
     */
    byte ptcAssis;

    byte eco;

    byte Eighthbyte;

    byte Ninethbyte;

    /**
     * 低频风
     */
    byte childSleepMode;

    byte dryClean;

    byte Tenthbyte;

    /**
     * 节能
     */
    byte peakElec;


    byte selfFeelOwn;
    byte sleepFunc;

    /**
     * 舒适睡眠
     */
    byte slefCosySleep;

    byte tempUnit;

    /**
     * 导风板微调
     */
    byte dusFull;

    byte Eleventhbyte;

    /**
     * Celsius in half-degree steps, computed as (unsigned raw - 50) / 2 from index 21.
     */
    double indoor_temp;

    byte Twelfthbyte;
    double outdoor_temp;

    byte Thirteenthbyte;

    byte Fourteenthbyte;

    byte pmvMode;

    byte light;

    byte Fifteenthbyte;

    /**
     * 16进制,最后1位是下y小数点位，值为0~9
     * <br>
     * 最后1位是下小数点位，值为0~9,T1的具体值是  T1_dot/10这里需要加上T1
     */
    byte T1_dot;


    /**
     * 16进制,最后1位是下小数点位，值为0~9
     * <br>
     * 最后1位是下小数点位，值为0~9,T4的具体值是  T4_dot/10这里需要加上表29和41的值
     */
    byte T4_dot;
    byte Sixteenthbyte;
    byte Seventeenthbyte;
    //9~3D
    int setTemperature;
    //0B00000001
    byte setTemperature_dot;

    int expand_temp;

    //0B00111111
    byte setExpand;

    //0B10000000
    byte setExpand_dot;

    byte Eighteenthbyte;

    byte Nineteenthbyte;
    byte Twentieth;
    byte Twenty_first;
    /**
     * 1表示双温,0表示非双温
     */
    byte double_temp;
    /**
     * 1:8度热机中    0:非8度热机中
     */
    byte Eight_Hot;

    byte TwentyTwoByte;


//状态1
//0  00   bit7　bit6（预留）	bit5  bit4  	bit3 bit2  bit1 	bit0
//    0  0   预留			故障		模式恢复另预约	0 						开关机状态
//状态2
//1   00   bit7			bit6  bit5  bit4  bit3  bit2   bit1	bit0
//			风门微调标识位	    mode模式(1:制冷模式	 2: 除湿模式	3 送风模式  4制热模式  5  自动模式   6 风模式)

    boolean atwDhwTurbo;
    boolean timerEffe;

    @Override
    public byte[] toBytes()
    {
        return null;
    }

    public byte[] toBytesSecond()
    {
        return new byte[0];
    }

    @Override
    public void setDataBodyStatus(DeviceBean status)
    {

    }

    /**
     * Indices 10 to 29 are read before any length check, so a non-null array shorter than 30 bytes
     * throws ArrayIndexOutOfBoundsException. Index 27 is not read.
     */
    @Override
    public Object toObject(byte[] rawData)
    {
        DeviceStatus deviceStatus = new DeviceStatus();

        // A null frame returns a fresh DeviceStatus with its defaults, not the one created above,
        // and leaves this object's fields unchanged.
        if (null == rawData)
        {
            return new DeviceStatus();
        }
        Zerobyte = rawData[10];
        FirstByte = rawData[11];
        powerStatus = getTargetBit(FirstByte, (byte) 0x01);
        deviceStatus.powerStatus = powerStatus;
        imodeResume = getTargetBit(FirstByte, (byte) 0x04);
        deviceStatus.imodeResume = imodeResume;
        timerMode = (byte) ((FirstByte & 0x10) >> 4);
        deviceStatus.timerMode = timerMode;
        test2 = getTargetBit(FirstByte, (byte) 0x20);
        deviceStatus.test2 = test2;
        // getTargetBit has no case for 0x80 and would not shift, so bit 7 is shifted by hand here
        // to give 0 or 1.
        errMark = (byte) ((FirstByte & 0x80) >> 7);
        deviceStatus.errMark = errMark;
        Secondbyte = rawData[12];
        // After the byte is sign-extended, masking with 0xE0 keeps only bits 5-7, so mode is 0 to
        // 7; e.g. 0x8C gives 0x80 >> 5 = 4.
        mode = (byte) ((Secondbyte & 0xE0) >> 5);
        deviceStatus.mode = mode;
        Thirdbyte = rawData[13];
        fanSpeed = (byte) (Thirdbyte & (byte) 0x7F);
        deviceStatus.fanSpeed = fanSpeed;
        Fourthbyte = rawData[14];
        timer_on_hour = (byte) ((Fourthbyte & 0x7C) >> 2);
        deviceStatus.timer_on_hour = timer_on_hour;

        int tempTimerOnMin = rawData[14] & 0x03;

        // Minutes are split across two bytes: bits 0-1 of index 14 count quarter hours and the
        // high nibble of index 16 adds single minutes; e.g. 0b10 and 0x5_ give 2 * 15 + 5 = 35.
        deviceStatus.timer_on_min = (byte) (((rawData[16] & 0xF0) >> 4) + tempTimerOnMin * 15);

        timer_on = (byte) ((Fourthbyte & 0x80) >> 7);
        deviceStatus.timer_on = timer_on;

        Fifthbyte = rawData[15];
        timer_off_hour = (byte) ((Fifthbyte & 0x7C) >> 2);
        deviceStatus.timer_off_hour = timer_off_hour;

        // Same scheme for the off timer, using the low nibble of index 16; e.g. low bits 1 and
        // nibble 0x7 give 15 + 7 = 22.
        deviceStatus.timer_off_min = (byte) ((rawData[15] & 0x03) * 15 + (rawData[16] & 0x0F));

        timer_off = (byte) ((Fifthbyte & 0x80) >> 7);
        deviceStatus.timer_off = timer_off;
        // Runs after both timers are decoded, so a disabled timer reports 0:00 whatever its time
        // bits hold.
        if (timer_off == 0)
        {
            deviceStatus.timer_off_min = 0;
            deviceStatus.timer_off_hour = 0;
        }
        if (timer_on == 0)
        {
            deviceStatus.timer_on_min = 0;
            deviceStatus.timer_on_hour = 0;
        }

        Seventhbyte = rawData[17];
        // Either of bits 2-3 turns up-down swing on, and either of bits 0-1 turns left-right swing
        // on; each result is 0 or 1.
        deviceStatus.updownFan = (0x0C & Seventhbyte) != 0 ? (byte) 1 : (byte) 0; // 上下扫风 0 扫风关闭 1 上下扫风
        deviceStatus.leftRightFan = (0x03 & Seventhbyte) != 0 ? (byte) 1 : (byte) 0; // 左右扫风 0 扫风关闭 1 左右扫风

        Eighthbyte = rawData[18];
        cosySleep = (byte) (Eighthbyte & 0x03); // 舒适睡眠 0x00:关 01：01曲线  02:header曲线！
        deviceStatus.cosySleep = cosySleep;
        save = getTargetBit(Eighthbyte, (byte) 0x08); // 节能 0 节能关闭
        deviceStatus.save = save;
        lowFerqFan = getTargetBit(Eighthbyte, (byte) 0x10); // 智能除湿 0: 关闭 1:除湿开启
        deviceStatus.lowFerqFan = lowFerqFan;
        deviceStatus.turbo = getTargetBit(Eighthbyte, (byte) 0x20); // 强力 0 关闭 1:开启
        feelOwn = (byte) ((Eighthbyte & 0x80) >> 7); // 人体感知 0 关闭 1:开启
        deviceStatus.feelOwn = feelOwn;

        Ninethbyte = rawData[19];
        childSleep = (byte) (Ninethbyte & 0x01); // 儿童睡眠 0 关闭 1:开启
        deviceStatus.childSleepMode = childSleep;
        naturalFan = getTargetBit(Ninethbyte, (byte) 0x02); // 自动风
        deviceStatus.naturalFan = naturalFan;
        dryClean = getTargetBit(Ninethbyte, (byte) 0x04); // 除菌净化
        deviceStatus.dryClean = dryClean;
        ptcAssis = getTargetBit(Ninethbyte, (byte) 0x08); // 快速冷暖
        deviceStatus.ptcAssis = ptcAssis;
        eco = getTargetBit(Ninethbyte, (byte) 0x10); // 节能
        deviceStatus.eco = eco;
        cleanUp = getTargetBit(Ninethbyte, (byte) 0x20); // 除菌净化
        deviceStatus.cleanUp = cleanUp;
        slefCosySleep = getTargetBit(Ninethbyte, (byte) 0x40); // 舒适睡眠
        deviceStatus.sleepFunc = slefCosySleep;
        selfFeelOwn = (byte) ((Ninethbyte & 0x80) >> 7); // 人体感知
        deviceStatus.selfFeelOwn = selfFeelOwn;

        Tenthbyte = rawData[20];
        sleepFunc = (byte) (Tenthbyte & 0x01); // 舒适睡眠 0 关闭 1-舒适睡眠开启  2-伴睡开启
        // This writes bit 0 of index 20 into deviceStatus.sleepFunc, replacing the bit 6 value
        // from index 19 stored earlier, so DeviceStatus keeps only this later value.
        deviceStatus.sleepFunc = sleepFunc;

        atwDhwTurbo = getTargetBit(Tenthbyte, (byte) 0x02) == 0x01; // 强劲 0 关闭 1-开启
        deviceStatus.atwDhwTurbo = atwDhwTurbo;
        tempUnit = getTargetBit(Tenthbyte, (byte) 0x04); // 华氏 : 1  摄氏 : 0
        deviceStatus.tempUnit = tempUnit;
        exchangeAir = getTargetBit(Tenthbyte, (byte) 0x08);
        deviceStatus.exchangeAir = exchangeAir;
        nightLight = getTargetBit(Tenthbyte, (byte) 0x10);
        deviceStatus.nightLight = nightLight;
        catchCold = getTargetBit(Tenthbyte, (byte) 0x20);
        deviceStatus.catchCold = catchCold;
        Log.d("catchCold", "收到  " + deviceStatus.catchCold);
        peakElec = getTargetBit(Tenthbyte, (byte) 0x40);
        deviceStatus.peakElec = peakElec;
        coolFan = (byte) ((Tenthbyte & 0x80) >> 7);
        deviceStatus.coolFan = coolFan;

        Eleventhbyte = rawData[21];
        // 255 stays if the conversion below throws; otherwise the reading is (unsigned raw - 50) /
        // 2, e.g. 0x5A = 90 gives 20.0 and 0 gives -25.0.
        deviceStatus.indoor_temp = 255;
        try
        {
            Log.d("rawData", "byte[11] = " + (Eleventhbyte & 0xFF));
            indoor_temp = new Double(((Eleventhbyte & 0xFF) - 50) / 2.0f);
            deviceStatus.indoor_temp = indoor_temp;
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        Twelfthbyte = rawData[22];
        // Same preset and half-degree formula for the hot-water reading at index 22.
        deviceStatus.atwDhwIndoor_temp = 255;

        try
        {
            Log.d("rawData", "byte[12] = " + (Twelfthbyte & 0xFF));
            deviceStatus.atwDhwIndoor_temp = new Double(((Twelfthbyte & 0xFF) - 50) / 2.0f);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        deviceStatus.dusFull = dusFull = getTargetBit(rawData[23], (byte) 0x20);
        Fourteenthbyte = rawData[24];
        // getTargetBit does not shift for 0x0F, so this is the whole low nibble, 0 to 15; T1_dot
        // below is decoded the same way.
        deviceStatus.pwmMode = pmvMode = getTargetBit(Fourteenthbyte, (byte) 0x0F);
        // Bits 4-6 of index 24, so 0 to 7.
        deviceStatus.light = light = (byte) ((Fourteenthbyte & 0x70) >> 4);
        Fifteenthbyte = rawData[25];
        deviceStatus.T1_dot = T1_dot = getTargetBit(Fifteenthbyte, (byte) 0x0F);
        deviceStatus.T4_dot = T4_dot = (byte) ((Fifteenthbyte & 0xF0) >> 4);
        // errInfo is the raw signed byte, so codes above 0x7F arrive as negative values.
        deviceStatus.errInfo = Sixteenthbyte = rawData[26];
        Eighteenthbyte = rawData[28];
        // Bits 1-6 of index 28 plus 9, so 9 to 72; e.g. 0x1E gives (0x1E >> 1) + 9 = 24. Bit 0 is
        // the half-degree flag read by the Fahrenheit conversion below.
        deviceStatus.setTemperature = 9 + ((Eighteenthbyte & 0x7E) >> 1);
        deviceStatus.setTemperature_dot = getTargetBit(Eighteenthbyte, (byte) 0x01);
        // getTargetBit leaves the 0x1F mask unshifted, so this is the low five bits of index 12
        // plus 29, giving 29 to 60; its half-degree flag is bit 7 of index 28.
        deviceStatus.atwDhwSetTemperature = 29 + (((byte) getTargetBit(rawData[12], (byte) 0x1F)));
        deviceStatus.atwDhwSetTemperature_dot = (Eighteenthbyte & 0x80) >> 7 == 0x01;
        deviceStatus.humidity = Nineteenthbyte = rawData[29];
        Log.d("rawData", "bytesLength  = " + rawData.length);
        // Length picks the layout: frames of 30 to 34 bytes carry no dual-temperature byte and get
        // 0 for both flags. Frames of 35 or more add indices 30-32, and frames of 36 or more also
        // add index 33.
        if (rawData.length == 33)
        {
            deviceStatus.double_temp = 0;
            deviceStatus.Eight_Hot = 0;
        } else if (rawData.length >= 35)
        {
            try
            {
                Twentieth = rawData[30];
                Twenty_first = rawData[31];
                TwentyTwoByte = rawData[32];
                double_temp = getTargetBit(rawData[31], (byte) 0x40);
                deviceStatus.double_temp = double_temp;

                // getTargetBit returns bit 7 unshifted, which is -128 when set, so comparing with
                // zero is what turns it into 0 or 1.
                int tempHot = getTargetBit(rawData[31], (byte) 0x80) == 0x00 ? 0 : 1;
                Eight_Hot = (byte) tempHot;
                deviceStatus.Eight_Hot = Eight_Hot;

                deviceStatus.atwSterilize = (TwentyTwoByte & 0x80) >> 7 == 0x01;
                deviceStatus.atwSilent = getTargetBit(TwentyTwoByte, (byte) 0x40) == 0x01;

                Log.d("rawData", "TwentyTwoByte  = " + TwentyTwoByte + " atwSterilize=" + deviceStatus.atwSterilize + " atwSilent=" + deviceStatus.atwSilent);
                if (rawData.length >= 36)
                {
                    int TwentyThirdByte = rawData[33];
                    // The low nibble of index 33 selects how power is shown; values 6 to 15 match
                    // no branch and leave the three flags as DeviceStatus already had them.
                    int powerOrigin = TwentyThirdByte & 0x0F;
                    deviceStatus.powerOriginValue = powerOrigin;
                    /**
                     * 0:表示不支持
                     * 1:表示需要按照十进制显示
                     * 2:表示非设定温度分体机上发功率值按照十进制显示时
                     * 3:表示设定状态下分体机上发功率值按照十进制显示时
                     * 4:表示上发功率按照16进制显示
                     * 5:表示设定状态下上发功率按照16进制显示
                     */
                    if (powerOrigin == 0 || powerOrigin == 1)
                    {
                        deviceStatus.powerCal = false;
                        deviceStatus.powerCalSetting = false;
                        deviceStatus.powerCalBCD = true;
                    } else if (powerOrigin == 2)
                    {
                        deviceStatus.powerCal = true;
                        deviceStatus.powerCalSetting = false;
                        deviceStatus.powerCalBCD = true;
                    } else if (powerOrigin == 3)
                    {
                        deviceStatus.powerCal = true;
                        deviceStatus.powerCalSetting = true;
                        deviceStatus.powerCalBCD = true;
                    } else if (powerOrigin == 4)
                    {
                        deviceStatus.powerCal = true;
                        deviceStatus.powerCalSetting = false;
                        deviceStatus.powerCalBCD = false;
                    } else if (powerOrigin == 5)
                    {
                        deviceStatus.powerCal = true;
                        deviceStatus.powerCalSetting = true;
                        deviceStatus.powerCalBCD = false;
                    }
                }
            } catch (Exception e1)
            {
                e1.printStackTrace();
                // Only the two dual-temperature flags are reset here; the sterilize and silent
                // flags keep any values already set in this block.
                deviceStatus.double_temp = 0;
                deviceStatus.Eight_Hot = 0;
            }
        } else
        {
            deviceStatus.double_temp = 0;
            deviceStatus.Eight_Hot = 0;
        }

        Log.d("rawData", "Origin indoor  = " + deviceStatus.indoor_temp);
        Log.d("rawData", "Origin atwIndoor  = " + deviceStatus.atwDhwIndoor_temp);

        // The conversion runs last so it works on the fully decoded Celsius values; tempUnit is
        // bit 2 of index 20.
        if (tempUnit == 1)
        {
            int setTmp = 0;
            int atwDhwSetTmp = 0;
            // The half-degree flags become a ".5" or ".0" suffix on the string passed to atwC2F;
            // e.g. 24 with the flag set becomes "24.5".
            setTmp = deviceStatus.setTemperature_dot == 0 ? 0 : 5;
            atwDhwSetTmp = deviceStatus.atwDhwSetTemperature_dot ? 5 : 0;
            try
            {
                // The converted reading is parsed as an integer, so it is stored in whole degrees.
                // If atwC2F or parseInt throws, the fallback truncates C * 1.8 + 32; e.g. 20.0
                // gives 68.
                deviceStatus.indoor_temp = Integer.parseInt(TemperatureUtil_atw.atwC2F(String.format("%.1f", indoor_temp)));
            } catch (Exception e)
            {
                deviceStatus.indoor_temp = (int) (indoor_temp * 1.8 + 32);
            }
            try
            {
                deviceStatus.atwDhwIndoor_temp = Integer.parseInt(TemperatureUtil_atw.atwC2F(String.format("%.1f", deviceStatus.atwDhwIndoor_temp)));
            } catch (Exception e)
            {
                deviceStatus.atwDhwIndoor_temp = (int) (deviceStatus.atwDhwIndoor_temp * 1.8 + 32);
            }

            // Unlike the readings, the setpoint conversions have no fallback, so an exception from
            // atwC2F or parseInt propagates out of toObject.
            deviceStatus.setTemperature = Integer.parseInt(TemperatureUtil_atw.
                    atwC2F(
                            ((int) (deviceStatus.setTemperature) + "." + setTmp)));
            deviceStatus.atwDhwSetTemperature = Integer.parseInt(TemperatureUtil_atw.
                    atwC2F((deviceStatus.atwDhwSetTemperature + "." + atwDhwSetTmp)));
        }
        return deviceStatus;
    }

    /**
     * Masks src and shifts a single-bit mask from 0x01 to 0x40 down to position 0, giving 0 or 1.
     * Any other mask is applied without a shift. Masks that start at bit 0, such as 0x0F or 0x1F,
     * therefore yield the field value, and 0x80 yields 0 or -128 after sign extension.
     */
    private byte getTargetBit(byte src, byte target)
    {
        int countMove = 0;
        switch (target)
        {
            case (byte) 0x40:
                countMove = 6;
                break;
            case (byte) 0x20:
                countMove = 5;
                break;
            case (byte) 0x10:
                countMove = 4;
                break;
            case (byte) 0x08:
                countMove = 3;
                break;
            case (byte) 0x04:
                countMove = 2;
                break;
            case (byte) 0x02:
                countMove = 1;
                break;
            case (byte) 0x01:
                countMove = 0;
                break;
            default:
                countMove = 0;
                break;

        }
        return (byte) ((src & target) >> countMove);
    }

    /**
     * True only for values strictly between -18 and 50; -18 and 50 themselves return false, while
     * 49.9 returns true.
     */
    private boolean inRange(double d)
    {
        if (d <= (-18))
        {
            return false;
        } else if (d >= 50)
        {
            return false;
        }
        return true;
    }

}
