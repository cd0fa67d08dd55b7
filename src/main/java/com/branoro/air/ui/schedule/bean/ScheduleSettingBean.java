/*
 * Holds one schedule's chosen air-conditioner settings as a mutable bean: mode code, iECO and
 * sleep flags, set temperature with its unit flag, and fan speed.
 * ScheduleDataChangeUtils.beanToJson reads it to build the stored setting JSON, and the MODE_
 * constants here are the codes that method switches on.
 */
package com.branoro.air.ui.schedule.bean;

/**
 * 设置参数
 */
public class ScheduleSettingBean {

    /**
     * 空调设置运行模式：自动
     */
    public static final int MODE_AUTO = 1;
    /**
     * 空调设置运行模式：制冷
     */
    public static final int MODE_COLD = 2;
    /**
     * 空调设置运行模式：除湿
     */
    public static final int MODE_DRY = 3;
    /**
     * 空调设置运行模式：制热
     */
    public static final int MODE_HEAT = 4;
    /**
     * 空调设置运行模式：送风
     */
    public static final int MODE_WIND = 5;
    /**
     * Emergency heat shares the numbering with the AC modes above, but beanToJson has no case for
     * 6, so a bean in this mode is written without a mode key.
     */
    public static final int MODE_EMERGENCY = 6;//应急制热模式


    /**
     * A1设置运行模式：设定除湿
     */
    public static final int A1_MODE_SET = 1;
    /**
     * A1设置运行模式：连续除湿
     */
    public static final int A1_MODE_CONT = 2;
    /**
     * A1设置运行模式：智能除湿
     */
    public static final int A1_MODE_SMART = 3;
    /**
     * A1设置运行模式：干衣
     */
    public static final int A1_MODE_DRYER = 4;
    /**
     * A1设置运行模式：空气净化
     */
    public static final int A1_MODE_AIR_PURIFIER = 6;
    /**
     * A1设置运行模式：防霉
     */
    public static final int A1_MODE_ANTI_MOULD = 7;


    /**
     * Starts at MODE_AUTO and is expected to hold one of the MODE_ codes, not the A1_MODE_ ones,
     * when passed to beanToJson.
     */
    private int setMode = MODE_AUTO;//空调模式：0X01 自动；0X02 制冷；0X03 除湿；0X04 制热；0X05 送风 0X06 应急制热
    /**
     * beanToJson treats only the value 1 as enabled; if this and setSleepCurve are both 1, the
     * sleep value replaces the iECO one because it is written to the same feature key afterwards.
     */
    private int setIECO = 0;//是否是IECO模式 0 未启用 1启用
    private int setSleepCurve = 0;//是否是睡眠模式 0 未启用 1启用
    /**
     * Read in the unit given by isCelsius; beanToJson converts a Fahrenheit value to Celsius, so
     * the JSON it produces holds Celsius.
     */
    private float setTemp;//温度
    private boolean isCelsius = true;//是否是摄氏度，true：摄氏度；false：华氏度
    /**
     * 0x66 is 102, the same number generateAcDefaultSettingJson writes as the fan speed for auto
     * mode.
     */
    private int setFanSpeed;//风速：0x66 自动 其他的：数值表示
    private float setTempForHotTemp;//应急制热温度


    public int getSetMode() {
        return setMode;
    }

    public void setSetMode(int setMode) {
        this.setMode = setMode;
    }

    public int getSetIECO() {
        return setIECO;
    }

    public void setSetIECO(int setIECO) {
        this.setIECO = setIECO;
    }

    public int getSetSleepCurve() {
        return setSleepCurve;
    }

    public void setSetSleepCurve(int setSleepCurve) {
        this.setSleepCurve = setSleepCurve;
    }

    public float getSetTemp() {
        return setTemp;
    }

    public void setSetTemp(float setTemp) {
        this.setTemp = setTemp;
    }

    public int getSetFanSpeed() {
        return setFanSpeed;
    }

    public void setSetFanSpeed(int setFanSpeed) {
        this.setFanSpeed = setFanSpeed;
    }

    public boolean isCelsius() {
        return isCelsius;
    }

    public void setCelsius(boolean celsius) {
        isCelsius = celsius;
    }

    public float getSetTempForHotTemp() {
        return setTempForHotTemp;
    }

    public void setSetTempForHotTemp(float setTempForHotTemp) {
        this.setTempForHotTemp = setTempForHotTemp;
    }

    @Override
    public String toString() {
        return "ScheduleSettingBean{" +
                "setMode=" + setMode +
                ", setIECO=" + setIECO +
                ", setSleepCurve=" + setSleepCurve +
                ", setTemp=" + setTemp +
                ", isCelsius=" + isCelsius +
                ", setFanSpeed=" + setFanSpeed +
                ", setTempForHotTemp=" + setTempForHotTemp +
                '}';
    }
}
