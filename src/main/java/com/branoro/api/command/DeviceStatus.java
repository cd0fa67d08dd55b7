/*
 * Holds one device's state as a flat set of byte, int, double and boolean fields that callers read
 * and write directly, with no validation or range checks on any of them. The copy constructor and
 * setDeviceStatus move the same fixed subset of fields from another instance and log the copied
 * sleepFunc. isAuxMode and isAuxAndHeatMode read ptcAssis and singlePtcAssis, which neither copy
 * path carries. toString prints most fields for logging, but not all of them.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

import java.io.Serializable;

/**
 * 设备状态
 */
public class DeviceStatus extends DeviceBean implements Serializable {

    /**
     * protocol and the protected bytes from controlSrc to keyStatus appear in toString, but
     * neither copy path carries them. A copied instance keeps whatever values it already had for
     * these fields, which is 0 for a new one.
     */
    public byte protocol;
    public byte powerStatus;//Power Status
    protected byte controlSrc;//control source
    protected byte imodeResume;
    protected byte childSleepMode;
    protected byte timerMode;
    protected byte test2;
    protected byte keyStatus;//Key Status
    /**
     * setTemperature is a float and setNewTemperature further down is an int. They are separate
     * fields that both copy paths move independently, so code that changes one has to update the
     * other itself.
     */
    public float setTemperature;//t1-----float
    protected byte catchCold;//感冒通风
    /**
     * Both copy paths move this together with setTemperature, so a copied set point keeps its
     * fractional flag.
     */
    public byte setTemperature_dot;//.0 or .5
    public byte mode;
    public byte fanSpeed;
    protected byte timerEffe;//timer valid
    public byte timer_on_hour;
    public byte timer_on;
    public byte timer_off_hour;
    public byte timer_off;
    public byte timer_off_min;
    public byte timer_on_min;
    protected byte keyBtn;//prohibit touch key
    public byte updownFan;
    public byte leftRightFan;
    public byte eco;
    protected byte cosySleep;
    protected byte alarmSleep;
    public byte save;
    protected byte lowFerqFan;
    public byte tempUnit;//温度单位
    public byte turbo;//强劲
    protected byte powerSaver;
    protected byte exchangeAir;
    protected byte dryClean;
    /**
     * ptcAssis and singlePtcAssis drive isAuxMode and isAuxAndHeatMode. Neither is copied, so on a
     * newly copied instance both stay 0 and both checks return false until the fields are set.
     */
    public byte ptcAssis;//辅热
    public byte ptcButton;
    public byte singlePtcAssis;
    public byte cleanUp;
    protected byte changeCosySleep;
    public byte cleanFanTime;
    public byte dusFull;
    public byte Eight_Hot;
    public byte noWindOnMe; //--防直吹
    /**
     * Indoor and outdoor temperatures are plain doubles. No scaling is applied here, and both copy
     * paths carry them.
     */
    public double indoor_temp;
    public double outdoor_temp;
    public byte humidity;
    public int setNewTemperature;//t1-----int
    public byte hasNoWindFeel;
    public byte selfClean;
    public byte blowingPeople;
    public byte avoidPeople;
    /**
     * None of these power fields is read in this class except by toString, and neither copy path
     * carries them. A new or copied instance therefore starts with powerCalBCD true and the rest
     * at 0 or false.
     */
    public int powerOriginValue = 0;//功率原始值
    public boolean powerCal = false; //是否需要计算功耗
    public boolean powerCalBCD = true;//是否需要bcd计算
    public boolean powerCalSetting = false;//是否需要算出来的功耗，不采码上的
    /**
     * The sleep-sound flag, switch, duration and the ten temperatures are copied by both paths but
     * never printed by toString. Their values do not appear in status logs.
     */
    public boolean hasSleepSoundly = false;//是否有夜鸣功能
    public boolean isSleepSoundlyOn = false;//夜鸣功能开关，默认为关
    /**
     * Ten separate temperature slots are copied one by one in both paths. Adding an eleventh slot
     * means editing both copy paths, or the copies will drop it.
     */
    public int sleepSoundlyTemperature1 = 0;//夜鸣温度
    public int sleepSoundlyTemperature2 = 0;
    public int sleepSoundlyTemperature3 = 0;
    public int sleepSoundlyTemperature4 = 0;
    public int sleepSoundlyTemperature5 = 0;
    public int sleepSoundlyTemperature6 = 0;
    public int sleepSoundlyTemperature7 = 0;
    public int sleepSoundlyTemperature8 = 0;
    public int sleepSoundlyTemperature9 = 0;
    public int sleepSoundlyTemperature10 = 0;
    public int sleepSoundlyTime = 0;//夜鸣功能时长
    /**
     * Both screen-display flags are copied by both paths and start false, but toString leaves them
     * out.
     */
    public boolean hasScreenDisplay = false;//是否有屏显功能
    public boolean isScreenDisplayOn = false;//屏显是否打开
    /**
     * Every field from setExpand to time3 appears in toString, but neither copy path moves it.
     * These values come only from direct assignment.
     */
    protected byte setExpand;
    protected byte pmvFunc_H;
    protected byte pmvFunc_L;
    protected byte setExpand_dot;
    protected byte naturalFan;
    protected byte pwmMode;
    public byte light;
    protected byte feelOwn;
    protected byte peakElec;
    protected byte wiseEye;
    protected byte coolFan;
    protected int expand_temp;
    protected byte double_temp;
    protected byte T1_dot;
    protected byte T4_dot;
    protected byte errMark;
    public byte errInfo;
    protected byte selfFeelOwn;
    protected byte superFan;
    protected byte setCmd;
    protected byte clearCmd;
    protected byte resetCmd;
    protected byte addupCmd;
    protected byte runmodeCmd;
    protected byte setallusageCmd;
    protected byte powerValue1;
    protected byte powerValue2;
    protected byte powerValue3;
    protected byte nightLight;//夜灯
    protected byte time1;
    protected byte timeLimit;
    protected byte time3;
    /**
     * sleepFunc is the one value both copy paths log after copying, under the tag "sleepFunc".
     */
    public byte sleepFunc;

    /**
     * The atw fields are printed by toString but not copied, so a copied instance keeps its own
     * values for them.
     */
    public boolean atwDhwSetTemperature_dot;
    public int atwDhwSetTemperature;
    public double atwDhwIndoor_temp;
    public boolean atwDhwTurbo;//强劲
    public boolean atwSterilize;//杀菌
    public boolean atwSilent;//静音

    /**
     * These three bytes have package access only. They are neither copied nor printed, so only
     * code in com.branoro.api.command can set or read them.
     */
    byte muteFunction;//消音
    byte insulationFunction;//保温
    byte disinfectFunction;//消毒


    /**
     * Leaves every field at its declared default: numbers 0, booleans false, except powerCalBCD,
     * which starts true.
     */
    public DeviceStatus() {

    }

    /**
     * A null source leaves the new instance in its default state and skips the log line, so no
     * exception is thrown.
     */
    public DeviceStatus(DeviceStatus deviceStatus) {
        if (deviceStatus != null) {
            // The copy constructor and setDeviceStatus must list the same fields. If a field is
            // added to only one of them, a copied status will differ depending on which path built
            // it.
            this.powerStatus = deviceStatus.powerStatus;
            this.setTemperature = deviceStatus.setTemperature;
            this.setTemperature_dot = deviceStatus.setTemperature_dot;

            this.mode = deviceStatus.mode;
            this.fanSpeed = deviceStatus.fanSpeed;

            this.timer_on_hour = deviceStatus.timer_on_hour;
            this.timer_on = deviceStatus.timer_on;

            this.timer_off_hour = deviceStatus.timer_off_hour;
            this.timer_off = deviceStatus.timer_off;

            this.timer_off_min = deviceStatus.timer_off_min;
            this.timer_on_min = deviceStatus.timer_on_min;

            this.updownFan = deviceStatus.updownFan;
            this.leftRightFan = deviceStatus.leftRightFan;
            this.eco = deviceStatus.eco;

            this.tempUnit = deviceStatus.tempUnit;
            this.turbo = deviceStatus.turbo;

            this.cleanFanTime = deviceStatus.cleanFanTime;
            this.dusFull = deviceStatus.dusFull;
            this.Eight_Hot = deviceStatus.Eight_Hot;

            this.indoor_temp = deviceStatus.indoor_temp;
            this.outdoor_temp = deviceStatus.outdoor_temp;

            this.sleepFunc = deviceStatus.sleepFunc;
            this.catchCold = deviceStatus.catchCold;
            this.humidity = deviceStatus.humidity;

            this.setNewTemperature = deviceStatus.setNewTemperature;
            this.hasNoWindFeel = deviceStatus.hasNoWindFeel;
            this.selfClean = deviceStatus.selfClean;
            this.noWindOnMe = deviceStatus.noWindOnMe;

            this.blowingPeople = deviceStatus.blowingPeople;
            this.avoidPeople = deviceStatus.avoidPeople;

            this.hasSleepSoundly = deviceStatus.hasSleepSoundly;
            this.isSleepSoundlyOn = deviceStatus.isSleepSoundlyOn;
            this.sleepSoundlyTime = deviceStatus.sleepSoundlyTime;

            this.hasScreenDisplay = deviceStatus.hasScreenDisplay;
            this.isScreenDisplayOn = deviceStatus.isScreenDisplayOn;

            this.sleepSoundlyTemperature1 = deviceStatus.sleepSoundlyTemperature1;
            this.sleepSoundlyTemperature2 = deviceStatus.sleepSoundlyTemperature2;
            this.sleepSoundlyTemperature3 = deviceStatus.sleepSoundlyTemperature3;
            this.sleepSoundlyTemperature4 = deviceStatus.sleepSoundlyTemperature4;
            this.sleepSoundlyTemperature5 = deviceStatus.sleepSoundlyTemperature5;
            this.sleepSoundlyTemperature6 = deviceStatus.sleepSoundlyTemperature6;
            this.sleepSoundlyTemperature7 = deviceStatus.sleepSoundlyTemperature7;
            this.sleepSoundlyTemperature8 = deviceStatus.sleepSoundlyTemperature8;
            this.sleepSoundlyTemperature9 = deviceStatus.sleepSoundlyTemperature9;
            this.sleepSoundlyTemperature10 = deviceStatus.sleepSoundlyTemperature10;
            // Runs after the assignment, so it logs the source's sleepFunc as copied.
            L.d("sleepFunc", "设置 sleepFunc = " + this.sleepFunc);

        }

    }

    /**
     * Overwrites the same subset as the copy constructor, catchCold included.
     * It has no null check, so a null argument throws NullPointerException before any
     * field is written.
     */
    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.powerStatus = deviceStatus.powerStatus;
        this.setTemperature = deviceStatus.setTemperature;
        this.setTemperature_dot = deviceStatus.setTemperature_dot;

        this.mode = deviceStatus.mode;
        this.fanSpeed = deviceStatus.fanSpeed;

        this.timer_on_hour = deviceStatus.timer_on_hour;
        this.timer_on = deviceStatus.timer_on;

        this.timer_off_hour = deviceStatus.timer_off_hour;
        this.timer_off = deviceStatus.timer_off;

        this.timer_off_min = deviceStatus.timer_off_min;
        this.timer_on_min = deviceStatus.timer_on_min;

        this.updownFan = deviceStatus.updownFan;
        this.leftRightFan = deviceStatus.leftRightFan;
        this.eco = deviceStatus.eco;

        this.tempUnit = deviceStatus.tempUnit;
        this.turbo = deviceStatus.turbo;

        this.cleanFanTime = deviceStatus.cleanFanTime;
        this.dusFull = deviceStatus.dusFull;
        this.Eight_Hot = deviceStatus.Eight_Hot;

        this.indoor_temp = deviceStatus.indoor_temp;
        this.outdoor_temp = deviceStatus.outdoor_temp;


        this.sleepFunc = deviceStatus.sleepFunc;
        this.catchCold = deviceStatus.catchCold;
        this.humidity = deviceStatus.humidity;

        this.setNewTemperature = deviceStatus.setNewTemperature;
        this.hasNoWindFeel = deviceStatus.hasNoWindFeel;
        this.selfClean = deviceStatus.selfClean;
        this.noWindOnMe = deviceStatus.noWindOnMe;


        this.blowingPeople = deviceStatus.blowingPeople;
        this.avoidPeople = deviceStatus.avoidPeople;

        this.hasSleepSoundly = deviceStatus.hasSleepSoundly;
        this.isSleepSoundlyOn = deviceStatus.isSleepSoundlyOn;
        this.sleepSoundlyTime = deviceStatus.sleepSoundlyTime;


        this.hasScreenDisplay = deviceStatus.hasScreenDisplay;
        this.isScreenDisplayOn = deviceStatus.isScreenDisplayOn;


        this.sleepSoundlyTemperature1 = deviceStatus.sleepSoundlyTemperature1;
        this.sleepSoundlyTemperature2 = deviceStatus.sleepSoundlyTemperature2;
        this.sleepSoundlyTemperature3 = deviceStatus.sleepSoundlyTemperature3;
        this.sleepSoundlyTemperature4 = deviceStatus.sleepSoundlyTemperature4;
        this.sleepSoundlyTemperature5 = deviceStatus.sleepSoundlyTemperature5;
        this.sleepSoundlyTemperature6 = deviceStatus.sleepSoundlyTemperature6;
        this.sleepSoundlyTemperature7 = deviceStatus.sleepSoundlyTemperature7;
        this.sleepSoundlyTemperature8 = deviceStatus.sleepSoundlyTemperature8;
        this.sleepSoundlyTemperature9 = deviceStatus.sleepSoundlyTemperature9;
        this.sleepSoundlyTemperature10 = deviceStatus.sleepSoundlyTemperature10;

        // Logs the newly copied sleepFunc on every call, just as the copy constructor does.
        L.d("sleepFunc", "设置 sleepFunc = " + this.sleepFunc);

    }


    /**
     * 是否有辅热功能
     */
    public boolean isAuxMode() {
        // Returns true for exactly one pair: ptcAssis 0 with singlePtcAssis 1. For example, (0,1)
        // gives true, while (1,0), (1,1) and (0,0) all give false.
        if (ptcAssis == 0 && singlePtcAssis == 1) {
            return true;
        }
        return false;
    }

    /**
     * 是否有 辅热&单冷 功能
     */
    public boolean isAuxAndHeatMode() {
        // The mirror of isAuxMode, true only for ptcAssis 1 with singlePtcAssis 0. No pair makes
        // both checks true, and (0,0) or (1,1) makes both false.
        if (ptcAssis == 1 && singlePtcAssis == 0) {
            return true;
        }
        return false;
    }


    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public DeviceBean getDeviceBean(byte[] data) {
        return null;
    }

    @Override
    public String toString() {
        // Bytes are printed as signed decimals, so a raw 0xFF shows as -1. The sleep-sound fields,
        // the screen-display flags and the three package-access bytes are left out.
        return "DeviceStatus{" +
                "protocol=" + protocol +
                ", powerStatus=" + powerStatus +
                ", controlSrc=" + controlSrc +
                ", imodeResume=" + imodeResume +
                ", childSleepMode=" + childSleepMode +
                ", timerMode=" + timerMode +
                ", test2=" + test2 +
                ", keyStatus=" + keyStatus +
                ", setTemperature=" + setTemperature +
                ", setTemperature_dot=" + setTemperature_dot +
                ", mode=" + mode +
                ", fanSpeed=" + fanSpeed +
                ", timerEffe=" + timerEffe +
                ", timer_on_hour=" + timer_on_hour +
                ", timer_on=" + timer_on +
                ", timer_off_hour=" + timer_off_hour +
                ", timer_off=" + timer_off +
                ", timer_off_min=" + timer_off_min +
                ", timer_on_min=" + timer_on_min +
                ", keyBtn=" + keyBtn +
                ", updownFan=" + updownFan +
                ", leftRightFan=" + leftRightFan +
                ", cosySleep=" + cosySleep +
                ", alarmSleep=" + alarmSleep +
                ", save=" + save +
                ", lowFerqFan=" + lowFerqFan +
                ", superFan=" + superFan +
                ", powerSaver=" + powerSaver +
                ", feelOwn=" + feelOwn +
                ", wiseEye=" + wiseEye +
                ", exchangeAir=" + exchangeAir +
                ", dryClean=" + dryClean +
                ", ptcAssis=" + ptcAssis +
                ", ptcButton=" + ptcButton +
                ", singlePtcAssis=" + singlePtcAssis +
                ", cleanUp=" + cleanUp +
                ", changeCosySleep=" + changeCosySleep +
                ", eco=" + eco +
                ", sleepFunc=" + sleepFunc +
                ", turbo=" + turbo +
                ", tempUnit=" + tempUnit +
                ", catchCold=" + catchCold +
                ", nightLight=" + nightLight +
                ", peakElec=" + peakElec +
                ", dusFull=" + dusFull +
                ", errInfo=" + errInfo +
                ", cleanFanTime=" + cleanFanTime +
                ", naturalFan=" + naturalFan +
                ", pmvFunc_H=" + pmvFunc_H +
                ", pmvFunc_L=" + pmvFunc_L +
                ", setExpand_dot=" + setExpand_dot +
                ", setExpand=" + setExpand +
                ", double_temp=" + double_temp +
                ", Eight_Hot=" + Eight_Hot +
                ", humidity=" + humidity +
                ", setNewTemperature=" + setNewTemperature +
                ", errMark=" + errMark +
                ", selfFeelOwn=" + selfFeelOwn +
                ", coolFan=" + coolFan +
                ", indoor_temp=" + indoor_temp +
                ", outdoor_temp=" + outdoor_temp +
                ", expand_temp=" + expand_temp +
                ", pwmMode=" + pwmMode +
                ", light=" + light +
                ", T1_dot=" + T1_dot +
                ", T4_dot=" + T4_dot +
                ", setCmd=" + setCmd +
                ", clearCmd=" + clearCmd +
                ", resetCmd=" + resetCmd +
                ", addupCmd=" + addupCmd +
                ", runmodeCmd=" + runmodeCmd +
                ", setallusageCmd=" + setallusageCmd +
                ", powerValue1=" + powerValue1 +
                ", powerValue2=" + powerValue2 +
                ", powerValue3=" + powerValue3 +
                ", time1=" + time1 +
                ", timeLimit=" + timeLimit +
                ", time3=" + time3 +
                ", hasNoWindFeel=" + hasNoWindFeel +
                ", selfClean=" + selfClean +
                ", noWindOnMe=" + noWindOnMe +
                ", powerOriginValue=" + powerOriginValue +
                ", powerCal=" + powerCal +
                ", powerCalBCD=" + powerCalBCD +
                ", powerCalSetting=" + powerCalSetting +
                ", atwDhwSetTemperature=" + atwDhwSetTemperature +
                ", atwDhwSetTemperature_dot=" + atwDhwSetTemperature_dot +
                ", atwDhwIndoor_temp=" + atwDhwIndoor_temp +
                ", atwDhwTurbo=" + atwDhwTurbo +
                ", atwSterilize=" + atwSterilize +
                ", atwSilent=" + atwSilent +
                ", blowingPeople=" + blowingPeople +
                ", avoidPeople=" + avoidPeople +
                '}';
    }


}
