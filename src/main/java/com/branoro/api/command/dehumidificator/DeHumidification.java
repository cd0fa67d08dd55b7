/*
 * Holds dehumidifier state in mostly public fields that other code reads and writes directly. The
 * copy constructor takes a snapshot of the shown state, isBucketFull combines error code and tank
 * level into one test, and toString dumps most fields for logging. toBytes returns an empty array
 * and getDeviceBean returns null, so no parsing or encoding happens here.
 */
package com.branoro.api.command.dehumidificator;

import com.branoro.bean.base.DeviceBean;

public class DeHumidification extends DeviceBean{
    /**
     * Error codes compared against errCode; isBucketFull checks only BUCKET_FULL.
     */
    public static final int BUCKET_FULL =0x26;
    public static final int BUCKET_REMOVE =0x25;
    public int filterClean;
    protected int timingType;
    /**
     * Defaults to 1, so a new object reports power on until it is set.
     */
    public int powerMode = 1;// 1 开机 0 关机
    public int setMode = 0;
    public boolean filterShow;
    public boolean tankShow = false;
    public boolean tankFail =false;
    public int tankWaringLevel = 0;
    public int humidity;
    public int errCode;
    /**
     * isBucketFull treats a tankLevel of exactly 100 as full; 99 or 101 do not count.
     */
    public int tankLevel= 0;//0水位4太满2
    public int humidity_dot = 0;
    public int windSpeed = 0;

    public int humidity_set = 0;// 除湿湿度设置
    public int humidity_dot_set = 0;// 除湿湿度小数点设置
    public boolean FilterStutas = false;  // 过滤网状态
    public int ionSetSwitch = 0;
    public int dryClothesSetSwitch = 0;
    public int pumbMode=0;//水泵模式0 连续 1自动
    public int pumb_flag=0;
    public int pumpSwitch_flag;
    public int pumpSwitch;
    public int lightMode = 0;
    private int modeRecovery = 0;// 自动模式前的返回模式
    private int timingMode = 0;// 0:预约关机1：预约开机
    private int quackCheckStatus = 0;// qsq自检情况0:关1：开
    private int faultMark = 0;// 故障提醒标志 0:无故障 1：有故障

    private int sharpTurning = 0;// 锐角转向 关0 开1

    // 手机APP定时
    protected int mobileTiming = 0;// 定时时常0：取消定时，1：半小时
    // ，2：1小时，3：2小时,4：4小时,5：8小时,6：12小时
    protected byte timingOpenMinute = 0;// 预约开机分

    protected byte timingOpenHour = 0;// 预约开机时

    protected int timingOpenMark = 0;// 预约开机标志 0：关定时 1：开定时

    protected byte timingCloseMinute = 0;// 定时

    protected byte timingCloseHour = 0;

    protected int timingCloseMark = 0;// 预约关机标志 0：关定时 1：开定时

    /**
     * Copies the fields listed below from a non-null source. The rest, such as filterClean,
     * timingType, upAndDownSwing and the timing and private mode fields, keep their declared
     * defaults in the new object.
     */
    public DeHumidification(DeHumidification deHumidification) {
        this.powerMode = deHumidification.powerMode;
        this.setMode = deHumidification.setMode;
        this.filterShow = deHumidification.filterShow;
        this.tankShow = deHumidification.tankShow;
        this.tankFail = deHumidification.tankFail;
        this.ionSetSwitch = deHumidification.ionSetSwitch;
        this.humidity = deHumidification.humidity;
        this.humidity_dot = deHumidification.humidity_dot;
        this.humidity_dot_set = deHumidification.humidity_dot_set;
        this.humidity_set = deHumidification.humidity_set;
        this.isDisplay = deHumidification.isDisplay;
        this.windSpeed = deHumidification.windSpeed;
        this.dryClothesSetSwitch = deHumidification.dryClothesSetSwitch;
        this.pumbMode = deHumidification.pumbMode;
        this.pumb_flag = deHumidification.pumb_flag;
        this.pumpSwitch_flag = deHumidification.pumpSwitch_flag;
        this.pumpSwitch = deHumidification.pumpSwitch;
        this.errCode = deHumidification.errCode;
        this.tankWaringLevel = deHumidification.tankWaringLevel;
        this.tankLevel = deHumidification.tankLevel;
        this.lightMode = deHumidification.lightMode;
        // FilterStutas is taken from the source's filterShow, so the two filter flags of the copy
        // start equal.
        this.FilterStutas = deHumidification.filterShow;
        this.pureSwitch = deHumidification.pureSwitch;
    }

    public DeHumidification() {
    }

    /**
     * Some labels differ from the field names: lightMode prints as light and upAndDownSwing as
     * upanddownSwing. filterClean, timingType, tankFail, pumpSwitch_flag and pumpSwitch are not
     * printed.
     */
    @Override
    public String toString() {
        return "DeHumidification{" +
                "powerMode=" + powerMode +
                ", setMode=" + setMode +
                ", filterShow=" + filterShow +
                ", tankShow=" + tankShow +
                ", humidity=" + humidity +
                ", errCode=" + errCode +
                ", humidity_dot=" + humidity_dot +
                ", windSpeed=" + windSpeed +
                ", humidity_set=" + humidity_set +
                ", humidity_dot_set=" + humidity_dot_set +
                ", isDisplay=" + isDisplay +
                ", ionSetSwitch=" + ionSetSwitch +
                ", dryClothesSetSwitch=" + dryClothesSetSwitch +
                ", modeRecovery=" + modeRecovery +
                ", timingMode=" + timingMode +
                ", quackCheckStatus=" + quackCheckStatus +
                ", faultMark=" + faultMark +
                ", sharpTurning=" + sharpTurning +
                ", mobileTiming=" + mobileTiming +
                ", timingOpenMinute=" + timingOpenMinute +
                ", timingOpenHour=" + timingOpenHour +
                ", timingOpenMark=" + timingOpenMark +
                ", timingCloseMinute=" + timingCloseMinute +
                ", timingCloseHour=" + timingCloseHour +
                ", timingCloseMark=" + timingCloseMark +
                ", upanddownSwing=" + upAndDownSwing +
                ", pumb_flag=" + pumb_flag +
                ", pumbMode=" + pumbMode +
                ", light=" + lightMode +
                ", FilterStutas=" + FilterStutas +
                ", tankWaringLevel=" + tankWaringLevel +
                ", tankLevel=" + tankLevel +
                ", pureSwitch=" + pureSwitch +
                '}';
    }

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    public boolean isDisplay;

    public int upAndDownSwing;

    public int pureSwitch;

    /**
     * True when errCode is BUCKET_FULL (0x26, that is 38) or tankLevel is exactly 100. For
     * example, errCode 0x25 with tankLevel 80 gives false.
     */
    public boolean isBucketFull() {
        return this.errCode == BUCKET_FULL || this.tankLevel ==100;
    }

    @Override
    public DeviceBean getDeviceBean(byte[] data) {
        return null;
    }

}
