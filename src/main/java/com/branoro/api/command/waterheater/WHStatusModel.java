/*
 * Holds the full status of a water heater and converts it to and from a byte frame. toModel strips
 * the frame head and the trailing byte from a received packet. It then decodes fixed offsets into
 * fields, reading extra trailing bytes only when the packet is long enough. toBytes packs the
 * first 52 payload bytes back in the same order and passes them to FactoryDataBody.addHead.
 * Setters such as setMode, setTemp, setHolidayConfig and setTempUnit edit the in-memory state, but
 * toBytes encodes only the fields in its 52 bytes. The object also caches a query request id that
 * decides whether a reply refreshes the UI, and it keeps companion WHB1Model and WHEnergyModel
 * references.
 */
package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.basic.utils.DynamicToStringUtil;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

import java.util.Arrays;

/**
 * @desc 热水器设备状态信息类
 */
public class WHStatusModel extends DeviceBean {


    public static final String TAG = "WHStatusModel";

    /**
     * These eight flags are bits 0 to 7 of payload byte 2 in both directions, in declaration order
     * from power to appStatusChanged.
     */
    private boolean power; // 开关
    private boolean economyMode; // 节能模式
    private boolean hybridMode; // 混合模式
    private boolean eHeaterMode; // 电辅热模式
    private boolean highTemp; // 高温提醒
    private boolean dualCoreFastHeating; // 双核速热
    private boolean ECO;//ECO 智能模式开关
    private boolean appStatusChanged; // app状态改变,上报实际设置状态改变
    /**
     * tempSet, maxTempSet and minTempSet are decoded unsigned (0 to 255). The sensor temperatures
     * below are decoded as signed bytes, unless the negative-number flag rewrites tank and outdoor
     * temperature.
     */
    private int tempSet;//tempSet 设定温度
    private int actualTankTemp;//actualTankTemp 上水箱温度 
    private int tankUpperTemp; // 上温包水箱温度 
    private int tankLowerTemp; // 下温包水箱温度
    private int condenserTemp; // 冷凝器出水温度
    private int outdoorTemp; // 空气温度
    private int compressorTopTemp; // 压机顶温 
    private int maxTempSet; // 最大可设定温度
    private int minTempSet; // 最小可设定温度
    private int time1EnableHour; // 时段1开启时间（小时）
    private int time1EnableMin; // 时段1开启时间（分）
    private int time1DisableHour; // 时段1关闭时间（小时）
    private int time1DisableMin; // 时段1关闭时间（分）
    private int time2EnableHour; // 时段2开启时间（小时）
    private int time2EnableMin; // 时段2开启时间（分）
    private int time2DisableHour; // 时段2关闭时间（小时）
    private int time2DisableMin; // 时段2关闭时间（分）
    /**
     * Read from payload byte 20 without masking, so a raw 0xC8 is stored as -56.
     */
    private int errorCode; // 故障码
    private int reservation1TempSet; // 预约1设置温度
    private int reservation1StartHour; // 预约1开启时间（小时）
    private int reservation1StartMIn; // 预约1开启时间（分）
    private int reservation2TempSet; // 预约2设置温度
    private int reservation2StartHour; // 预约2开启时间（小时）
    private int reservation2StartMIn; // 预约2开启时间（分）
    /**
     * Load outputs are bits 0 to 7 of payload byte 27. isElectricLoad and isPumpLoad read from
     * this group.
     */
    private boolean lowerEHeating; // 下电热丝
    private boolean upperEHeating; // 上电热丝
    private boolean pump; // 水泵
    private boolean compressor; // 压缩机
    private boolean middleFan; // 中风扇
    private boolean fourWayValve; // 四通阀
    private boolean lowerFan; // 下风扇
    private boolean upperFan; // 上风扇
    /**
     * These eight flags are bits 0 to 7 of payload byte 28, from hasEHeating up to
     * disinfectFuncEnable.
     */
    private boolean hasEHeating; // 有无电辅热
    private boolean timer1Enable; // 时段1开关（暂未使用）
    private boolean timer2Enable; // 时段2开关（暂未使用）
    private boolean reservation1Enable; // 预约1开关（暂未使用）
    private boolean reservation2Enable; // 预约2开关（暂未使用）
    private boolean smartFuncEnable; // 智能选择功能开关（暂未使用）
    private boolean recycleWaterFuncEnable; // 水循环功能开关
    private boolean disinfectFuncEnable; // 定时或永久保模式开关
    /**
     * Payload byte 29, read as a signed value. A value of 0x09 turns on the
     * temperature-unit-switch and DR support flags in toModel.
     */
    private int deviceModelInfo; // 高端机使用不为0
    private int reservation1EndHour; // 预约1结束小时（暂未使用）
    private int reservation1EndMin; // 预约1结束分钟（暂未使用）
    private int reservation2EndHour; // 预约2结束小时（暂未使用）
    private int reservation2EndMin; // 预约2结束分钟（暂未使用）
    private int remainingHotWater; // 剩余热水量
    /**
     * These seven flags are bits 0 to 6 of payload byte 35. Bit 7 of that same byte holds
     * tempUnit.
     */
    private boolean vacationEnable; // 假期模式开关
    private boolean smartGridEnable; // 智能电网开关开关
    private boolean multiTerminalEnable; // 协同模式开关
    private boolean timer3Enable;//防冻
    private boolean timer4Enable;
    private boolean timer5Enable;
    private boolean timer6Enable;
    /**
     * Holds 0 or 1 after decoding. toBytes writes bit 7 as 1 only when this equals 1, so any other
     * value goes out as 0.
     */
    private int tempUnit;//0为摄氏度1为华摄氏度
    private int lastTempUnit; //上一次的温度单位
    /**
     * The vacation day count is high * 256 + low. setHolidayConfig writes these two bytes and
     * getHolidayCount reads them back; toBytes copies both raw.
     */
    private byte vacationDayHighByte; // 假期天数高字节
    private byte vacationDayLowByte; // 假期天数低字节
    private int vacationStartYear; // 假期开始年
    private int vacationStartMonth; // 假期开始月
    private int vacationStartDay; // 假期开始日
    private int vacationTempSet; // 假期设定温度
    /**
     * Schedule slots 1 to 6 for each day occupy bits 0 to 5 of payload bytes 38 (Sunday) through
     * 44 (Saturday). The Sunday byte also carries the maintenance bits in bits 6 and 7, and the
     * Monday byte carries the mute bits there.
     */
    public boolean sundaySchedule1Enable;//周日预约1开关
    public boolean sundaySchedule2Enable;//周日预约2开关
    public boolean sundaySchedule3Enable;
    public boolean sundaySchedule4Enable;
    public boolean sundaySchedule5Enable;
    public boolean sundaySchedule6Enable;
    private boolean maintenanceReminderFuncEnable;//是否 支持维护提醒
    private boolean maintenanceReminderStatus;//维护提醒状态
    public boolean mondaySchedule1Enable;
    public boolean mondaySchedule2Enable;
    public boolean mondaySchedule3Enable;
    public boolean mondaySchedule4Enable;
    public boolean mondaySchedule5Enable;
    public boolean mondaySchedule6Enable;
    private boolean muteFuncEnable;//静音功能
    private boolean muteFuncStatus;//静音状态开关，1：开，0：关
    public boolean tuesdaySchedule1Enable;
    public boolean tuesdaySchedule2Enable;
    public boolean tuesdaySchedule3Enable;
    public boolean tuesdaySchedule4Enable;
    public boolean tuesdaySchedule5Enable;
    public boolean tuesdaySchedule6Enable;
    public boolean wednesdaySchedule1Enable;
    public boolean wednesdaySchedule2Enable;
    public boolean wednesdaySchedule3Enable;
    public boolean wednesdaySchedule4Enable;
    public boolean wednesdaySchedule5Enable;
    public boolean wednesdaySchedule6Enable;
    public boolean thursdaySchedule1Enable;
    public boolean thursdaySchedule2Enable;
    public boolean thursdaySchedule3Enable;
    public boolean thursdaySchedule4Enable;
    public boolean thursdaySchedule5Enable;
    public boolean thursdaySchedule6Enable;
    public boolean fridaySchedule1Enable;
    public boolean fridaySchedule2Enable;
    public boolean fridaySchedule3Enable;
    public boolean fridaySchedule4Enable;
    public boolean fridaySchedule5Enable;
    public boolean fridaySchedule6Enable;
    public boolean saturdaySchedule1Enable;
    public boolean saturdaySchedule2Enable;
    public boolean saturdaySchedule3Enable;
    public boolean saturdaySchedule4Enable;
    public boolean saturdaySchedule5Enable;
    public boolean saturdaySchedule6Enable;
    /**
     * Auto disinfect week, hour and minute come from payload bytes 45 to 47, read unsigned, and
     * are written back at the same positions.
     */
    private int autoDisinfectWeekSet;//自动杀菌周
    private int autoDisinfectHourSet;//自动杀菌小时
    private int autoDisinfectMinSet;//自动杀菌分钟

    /**
     * The four mode flags here, plus boostMode and silentMode, come from bits 0 to 5 of payload
     * byte 52. That byte is decoded only when the payload has at least 55 bytes, and toBytes never
     * sends these flags back.
     */
    private boolean holidayMode;//假期模式，0：关，1：开

    private boolean hybridMotionMode;//混合运动模式，1为开, 0为关

    private boolean electricHeatingMode;//电加热模式，1为开, 0为关

    private boolean smartMode;//智能模式，1为开, 0为关

    /**
     * These are the mode codes returned by getModeSet and accepted by setMode. Values 6 to 8 have
     * no constant, and setMode leaves every mode flag false for them.
     */
    public static final int MODE_ECONOMY = 1;   //经济模式
    public static final int MODE_HYBRID = 2; //标准模式
    public static final int MODE_E_HEATING = 3; //混合模式
    public static final int MODE_SMART = 4; //智能恒温
    public static final int MODE_HEAT_PUMP = 5; //仅热泵模式
    public static final int MODE_BOOST = 9; //爆炸式加热模式
    public static final int MODE_SILENT = 10; //静音模式

    private boolean boostMode;//是否为爆炸式加热模式

    private boolean silentMode;//是否为静音模式

    /**
     * Both capability flags come from payload bytes 53 and 54. Each is true only when its byte
     * equals exactly 0x01.
     */
    private boolean isSupportHeatPumpMode;//是否支持仅热泵模式

    private boolean isSupportSmartMode;//是否支持智能恒温模式
    /**
     * Set from payload byte 55. When true, toModel re-reads tank and outdoor temperature unsigned
     * and converts them with convertTemp or convertTempF.
     */
    private boolean isSupportNegativeNumber;//是否支持负数，true用8位表示，false仅用前7位表示，最后一位表示正负号

    public static final int SCHEDULE_MODE_NONE = 0;//关闭模式
    public static final int SCHEDULE_MODE_WEEK = 1;//周循环
    public static final int SCHEDULE_MODE_DAY = 2;//每天循环
    /**
     * Raw signed value of payload byte 56, expected to match one of the three SCHEDULE_MODE
     * constants. toBytes does not encode it.
     */
    private int scheduleMode;//当前预约状态

    /**
     * The adjustable limits and disinfect temperature come from payload bytes 57 to 61, unsigned.
     * Each stays at its previous value (0 on a fresh object) when the payload ends earlier.
     */
    private int maxTempSetUpLimit;//热水可调上限温度
    private int maxTempSetDownLimit;//热水可调下限温度

    private int disinfectTempSetUpLimit;//杀菌可调上限温度
    private int disinfectTempSetDownLimit;//杀菌可调下限温度

    private int disinfectTempSet;//杀菌温度设置

    /**
     * Copied from maxTempSet when payload byte 57 exists. After that, only setMaxTempSetUp changes
     * it; setMaxTempSet does not.
     */
    private int maxTempSetUp; //热水上限温度设置

    /**
     * This flag and disinfectAutoFuncEnable are bits 0 and 1 of payload byte 62.
     */
    private boolean disinfectForceFuncEnable;//手动杀菌开关

    private boolean disinfectAutoFuncEnable;//自动杀菌开关

    private boolean isSupportTempUnitSwitch;//是否支持华氏度
    /**
     * isSupportDr and isSupportTempUnitSwitch are turned on only by a device model byte of 0x09.
     * drEnable is true when payload byte 63 equals 0x01, and drOption is payload byte 64 unsigned.
     */
    private boolean isSupportDr;//是否支持dr
    private boolean drEnable;//是否开启DR
    private int drOption;//DR选项 1:Red 2:Amber 3:Green
    private boolean isElectricRodException;//机器是否出现故障

    /**
     * Set true whenever payload byte 66 exists, whatever its value. Callers can then tell a
     * capability that was reported false from one that was never reported.
     */
    private boolean isHaveSupportBoostModeByte;//是否有情景模式的支持情况，爆炸模式，静音模式，剩余热水等
    private boolean isSupportBoostMode;//true为支持爆炸模式
    private boolean isSupportSilentMode;//true为支持静音模式
    private boolean isSupportRemainingHotWater;//true为支持剩余热水
    private boolean isSupportElectric;//true为支持E-heating
    /**
     * Defaults to true, so devices whose payload ends before byte 66 still report auto disinfect.
     * Once that byte exists, its bit 4 decides.
     */
    private boolean isSupportAutoDisinfect = true;//true为支持自动消毒
    private boolean isSupportForceEHeating;//true为支持强化电加热
    private boolean isSupportTou;//true为支持TOU尖峰能源

    /**
     * Payload byte 67, read unsigned, so values 0 to 255.
     */
    private int remainingHotWaterMaxValue;//剩余热水最大量，用于记录是200L还是280L
    /**
     * Changed only by setWHB1Model. It stays false until a non-null WHB1Model is given.
     */
    private boolean mIsNewVersionWaterHeater;//判断新、老版本电热，influence for Strings,EditView,TextView...

    /**
     * Starts at 0. toModel loads it from payload byte 68 unsigned, and setForceEHeatingEnable
     * writes 1 for on and 2 for off. isForceEHeatingOn tests only for 1.
     */
    private int forceEHeatingStatus;

    /**
     * Set true once payload byte 68 exists, so a force-heating status of 0 can be told apart from
     * an absent byte.
     */
    private boolean isHaveSupportForceEHeatingByte;//是否有强化电加热模式的支持情况

    public boolean isNewVersionWaterHeater() {
        return mIsNewVersionWaterHeater;
    }

    /**
     * Builds a 52-byte payload at the same indices toModel reads, starting with two bytes of value
     * 1 that toModel skips. Flags are OR-ed into bit positions: power and hybridMode true give
     * 0x01 | 0x04 = 0x05 in payload byte 2. Integer fields are narrowed by a byte cast that keeps
     * the low 8 bits, so a tempSet of 300 goes out as 44 and an outdoorTemp of -5 as 0xFB. Nothing
     * decoded from payload byte 52 onward is written.
     */
    @Override
    public byte[] toBytes() {
        byte byte0 = (byte) ((power ? 1 : 0) | (economyMode ? 1 : 0) << 1 | (hybridMode ? 1 : 0) << 2 | (eHeaterMode ? 1 : 0) << 3
                | (highTemp ? 1 : 0) << 4 | (dualCoreFastHeating ? 1 : 0) << 5 | (ECO ? 1 : 0) << 6
                | (appStatusChanged ? 1 : 0) << 7);
        byte byte1 = (byte) tempSet;
        byte byte2 = (byte) actualTankTemp;
        byte byte3 = (byte) tankUpperTemp;
        byte byte4 = (byte) tankLowerTemp;
        byte byte5 = (byte) condenserTemp;
        byte byte6 = (byte) outdoorTemp;
        byte byte7 = (byte) compressorTopTemp;
        byte byte8 = (byte) maxTempSet;
        byte byte9 = (byte) minTempSet;
        byte byte10 = (byte) time1EnableHour;
        byte byte11 = (byte) time1EnableMin;
        byte byte12 = (byte) time1DisableHour;
        byte byte13 = (byte) time1DisableMin;
        byte byte14 = (byte) time2EnableHour;
        byte byte15 = (byte) time2EnableMin;
        byte byte16 = (byte) time2DisableHour;
        byte byte17 = (byte) time2DisableMin;
        byte byte18 = (byte) errorCode;
        byte byte19 = (byte) reservation1TempSet;
        byte byte20 = (byte) reservation1StartHour;
        byte byte21 = (byte) reservation1StartMIn;
        byte byte22 = (byte) reservation2TempSet;
        byte byte23 = (byte) reservation2StartHour;
        byte byte24 = (byte) reservation2StartMIn;
		byte byte25 = (byte) ((lowerEHeating ? 1 : 0) | (upperEHeating ? 1 : 0) << 1 | (pump ? 1 : 0) << 2
                | (compressor ? 1 : 0) << 3 | (middleFan ? 1 : 0) << 4 | (fourWayValve ? 1 : 0) << 5 | (lowerFan ? 1 : 0) << 6
                | (upperFan ? 1 : 0) << 7);
		byte byte26 = (byte) (((hasEHeating ? 1 : 0) | (timer1Enable ? 1 : 0) << 1 | (timer2Enable ? 1 : 0) << 2
                | (reservation1Enable ? 1 : 0) << 3 | (reservation2Enable ? 1 : 0) << 4 | (smartFuncEnable ? 1 : 0) << 5
                | (recycleWaterFuncEnable ? 1 : 0) << 6 | (disinfectFuncEnable ? 1 : 0) << 7));
		byte byte27 = (byte) deviceModelInfo;
        byte byte28 = (byte) reservation1EndHour;
        byte byte29 = (byte) reservation1EndMin;
        byte byte30 = (byte) reservation2EndHour;
        byte byte31 = (byte) reservation2EndMin;
        byte byte32 = (byte) remainingHotWater;
		// Bit 7 of this byte carries the temperature unit, mirroring how toModel sets tempUnit
		// from the same bit.
		byte byte33 = (byte) ((vacationEnable ? 1 : 0) | (smartGridEnable ? 1 : 0) << 1 | (multiTerminalEnable ? 1 : 0)
                << 2 | (timer3Enable ? 1 : 0) << 3 | (timer4Enable ? 1 : 0) << 4 | (timer5Enable ? 1 : 0) << 5
                | (timer6Enable ? 1 : 0) << 6 | (tempUnit == 1 ? 1 : 0) << 7);
        // The vacation day bytes are copied unchanged, so whatever setHolidayConfig or toModel
        // stored goes out as is.
        byte byte34 = vacationDayHighByte;
        byte byte35 = vacationDayLowByte;
		byte byte36 = (byte) ((sundaySchedule1Enable ? 1 : 0) | (sundaySchedule2Enable ? 1 : 0) << 1 | (sundaySchedule3Enable ? 1 : 0)
                << 2 | (sundaySchedule4Enable ? 1 : 0) << 3 | (sundaySchedule5Enable ? 1 : 0) << 4 | (sundaySchedule6Enable ? 1 : 0) << 5
                | (maintenanceReminderFuncEnable ? 1 : 0) << 6 | (maintenanceReminderStatus ? 1 : 0) << 7);

		byte byte37 = (byte) ((mondaySchedule1Enable ? 1 : 0) | (mondaySchedule2Enable ? 1 : 0) << 1 | (mondaySchedule3Enable ? 1 : 0)
                << 2 | (mondaySchedule4Enable ? 1 : 0) << 3 | (mondaySchedule5Enable ? 1 : 0) << 4
                | (mondaySchedule6Enable ? 1 : 0) << 5 | (muteFuncEnable ? 1 : 0) << 6 | (muteFuncStatus ? 1 : 0) << 7);

		// The Tuesday to Saturday bytes use only bits 0 to 5. Bits 6 and 7 are always 0 here.
		byte byte38 = (byte) ((tuesdaySchedule1Enable ? 1 : 0) | (tuesdaySchedule2Enable ? 1 : 0) << 1
                | (tuesdaySchedule3Enable ? 1 : 0) << 2 | (tuesdaySchedule4Enable ? 1 : 0) << 3
                | (tuesdaySchedule5Enable ? 1 : 0) << 4 | (tuesdaySchedule6Enable ? 1 : 0) << 5);

		byte byte39 = (byte) ((wednesdaySchedule1Enable ? 1 : 0) | (wednesdaySchedule2Enable ? 1 : 0) << 1
                | (wednesdaySchedule3Enable ? 1 : 0) << 2 | (wednesdaySchedule4Enable ? 1 : 0) << 3
                | (wednesdaySchedule5Enable ? 1 : 0) << 4 | (wednesdaySchedule6Enable ? 1 : 0) << 5);

		byte byte40 = (byte) ((thursdaySchedule1Enable ? 1 : 0) | (thursdaySchedule2Enable ? 1 : 0) << 1
                | (thursdaySchedule3Enable ? 1 : 0) << 2 | (thursdaySchedule4Enable ? 1 : 0) << 3
                | (thursdaySchedule5Enable ? 1 : 0) << 4 | (thursdaySchedule6Enable ? 1 : 0) << 5);

		byte byte41 = (byte) ((fridaySchedule1Enable ? 1 : 0) | (fridaySchedule2Enable ? 1 : 0) << 1
                | (fridaySchedule3Enable ? 1 : 0) << 2 | (fridaySchedule4Enable ? 1 : 0) << 3
                | (fridaySchedule5Enable ? 1 : 0) << 4 | (fridaySchedule6Enable ? 1 : 0) << 5);

		byte byte42 = (byte) ((saturdaySchedule1Enable ? 1 : 0) | (saturdaySchedule2Enable ? 1 : 0) << 1
                | (saturdaySchedule3Enable ? 1 : 0) << 2 | (saturdaySchedule4Enable ? 1 : 0) << 3
                | (saturdaySchedule5Enable ? 1 : 0) << 4 | (saturdaySchedule6Enable ? 1 : 0) << 5);

        byte byte43 = (byte) autoDisinfectWeekSet;
        byte byte44 = (byte) autoDisinfectHourSet;
        byte byte45 = (byte) autoDisinfectMinSet;

        byte byte46 = (byte) vacationStartYear;
        byte byte47 = (byte) vacationStartMonth;
        byte byte48 = (byte) vacationStartDay;
        byte byte49 = (byte) vacationTempSet;

        // The index markers show payload positions: byte8 sits at index 10 and byte49 at index 51,
        // for 52 entries in all.
        byte data[] = new byte[]{1, 1, byte0, byte1, byte2, byte3, byte4, byte5, byte6, byte7, byte8 /*10*/,
                byte9, byte10, byte11, byte12, byte13, byte14, byte15, byte16, byte17, byte18 /*20*/,
                byte19, byte20, byte21, byte22, byte23, byte24, byte25, byte26, byte27, byte28 /*30*/,
                byte29, byte30, byte31, byte32, byte33, byte34, byte35, byte36, byte37, byte38/*40*/,
                byte39, byte40, byte41, byte42, byte43, byte44, byte45, byte46, byte47, byte48 /*50*/,
                byte49/*51*/};

        // The payload is framed by FactoryDataBody.addHead with 0xCD and false as its other
        // arguments, and the framed result is returned.
        return FactoryDataBody.addHead(data, (byte) 0xCD, false);
    }

    /**
     * Delegates to DynamicToStringUtil.basicTypeToString. toModel uses it to log the whole decoded
     * state at its end.
     */
    @Override
    public String toString() {
        return DynamicToStringUtil.basicTypeToString(this);
    }

    /**
     * 帧头(2个字节)+序列号(1个字节)+设备描述(8个字节)+协议版本号(2个字节)+帧类型(1个字节)+帧号(1个字节)+包号(1个字节)+包长度(2个字节)+源数据+校验码(1个字节)
     *
     * @param dataBytes 完整的已校验的源数据（左边序号0，有效数据至少要从8开始）
     */
    public WHStatusModel toModel(byte[] dataBytes) {
        // Decodes into this object and returns this, so stale values from an earlier frame survive
        // in any optional field the new frame lacks. The mandatory reads go up to payload index
        // 51. The payload therefore needs at least 52 bytes, or an ArrayIndexOutOfBoundsException
        // is thrown.
        L.i(TAG, "  data0 = " + FactoryDataBody.printHexString(dataBytes));
        // Drops FactoryDataBody.HEAD_LENGTH leading bytes and the final checksum byte. Payload
        // index 0 is then the first byte after the head, matching index 0 of the array built in
        // toBytes.
        byte[] bytes = Arrays.copyOfRange(dataBytes, FactoryDataBody.HEAD_LENGTH, dataBytes.length - 1);
        L.i(TAG, "  data1 = " + FactoryDataBody.printHexString(bytes));
        byte byte0 = bytes[2];
        power = (byte0 & 0x01) == 0x01;
        economyMode = (byte0 & 0x02) >> 1 == 0x01;
        hybridMode = (byte0 & 0x04) >> 2 == 0x01;
        eHeaterMode = (byte0 & 0x08) >> 3 == 0x01;
        highTemp = (byte0 & 0x10) >> 4 == 0x01;
        dualCoreFastHeating = (byte0 & 0x20) >> 5 == 0x01;
        ECO = (byte0 & 0x40) >> 6 == 0x01;
        appStatusChanged = (byte0 & 0x80) >> 7 == 0x01;

        // tempSet is masked with 0xFF so it reads 0 to 255. The sensor temperatures that follow
        // are taken as signed bytes, so a raw 0xFB becomes -5.
        tempSet = bytes[3] & 0xFF;
        actualTankTemp = bytes[4];
        tankUpperTemp = bytes[5];
        tankLowerTemp = bytes[6];
        condenserTemp = bytes[7];
        outdoorTemp = bytes[8];
        compressorTopTemp = bytes[9];
        maxTempSet = bytes[10] & 0xFF;
        minTempSet = bytes[11] & 0xFF;
        time1EnableHour = bytes[12];
        time1EnableMin = bytes[13];
        time1DisableHour = bytes[14];
        time1DisableMin = bytes[15];
        time2EnableHour = bytes[16];
        time2EnableMin = bytes[17];
        time2DisableHour = bytes[18];
        time2DisableMin = bytes[19];
        errorCode = bytes[20];
        reservation1TempSet = bytes[21] & 0xFF;
        reservation1StartHour = bytes[22];
        reservation1StartMIn = bytes[23];
        reservation2TempSet = bytes[24] & 0xFF;
        reservation2StartHour = bytes[25];
        reservation2StartMIn = bytes[26];

        byte byte1 = bytes[27];
        lowerEHeating = (byte1 & 0x01) == 0x01;
        upperEHeating = (byte1 & 0x02) >> 1 == 0x01;
        pump = (byte1 & 0x04) >> 2 == 0x01;
        compressor = (byte1 & 0x08) >> 3 == 0x01;
        middleFan = (byte1 & 0x10) >> 4 == 0x01;
        fourWayValve = (byte1 & 0x20) >> 5 == 0x01;
        lowerFan = (byte1 & 0x40) >> 6 == 0x01;
        upperFan = (byte1 & 0x80) >> 7 == 0x01;

        byte byte8 = bytes[28];
        hasEHeating = (byte8 & 0x01) == 0x01;
        timer1Enable = (byte8 & 0x02) >> 1 == 0x01;
        timer2Enable = (byte8 & 0x04) >> 2 == 0x01;
        reservation1Enable = (byte8 & 0x08) >> 3 == 0x01;
        reservation2Enable = (byte8 & 0x10) >> 4 == 0x01;
        smartFuncEnable = (byte8 & 0x20) >> 5 == 0x01;
        // Reads bytes[28] again, the same byte held in byte8, so the bit layout matches the lines
        // above.
        recycleWaterFuncEnable = (bytes[28] & 0x40) >> 6 == 0x01;
        disinfectFuncEnable = (bytes[28] & 0x80) >> 7 == 0x01;
        deviceModelInfo = bytes[29];

        // Only a model byte of 0x09 turns these two flags on. Any other value leaves them as they
        // were.
        if (deviceModelInfo == 0x09) {
            isSupportTempUnitSwitch = true;
            isSupportDr = true;
            L.i(TAG, "isSupportDr: " + isSupportDr);
            L.i(TAG, "isSupportTempUnitSwitch: " + isSupportTempUnitSwitch);
        }

        reservation1EndHour = bytes[30];
        reservation1EndMin = bytes[31];
        reservation2EndHour = bytes[32];
        reservation2EndMin = bytes[33];
        remainingHotWater = bytes[34] & 0xFF;
        byte byte9 = bytes[35];
        vacationEnable = (byte9 & 0x01) == 0x01;
        smartGridEnable = (byte9 & 0x02) >> 1 == 0x01;
        multiTerminalEnable = (byte9 & 0x04) >> 2 == 0x01;
        timer3Enable = (byte9 & 0x08) >> 3 == 0x01;
        timer4Enable = (byte9 & 0x10) >> 4 == 0x01;
        timer5Enable = (byte9 & 0x20) >> 5 == 0x01;
        timer6Enable = (byte9 & 0x40) >> 6 == 0x01;
        //默认0为摄氏度,1为华氏度
        lastTempUnit = tempUnit = (byte9 & 0x80) >> 7;
        vacationDayHighByte = (byte) bytes[36];
        vacationDayLowByte = (byte) bytes[37];

        byte byte10 = bytes[38];
        sundaySchedule1Enable = (byte10 & 0x01) == 0x01;
        sundaySchedule2Enable = (byte10 & 0x02) >> 1 == 0x01;
        sundaySchedule3Enable = (byte10 & 0x04) >> 2 == 0x01;
        sundaySchedule4Enable = (byte10 & 0x08) >> 3 == 0x01;
        sundaySchedule5Enable = (byte10 & 0x10) >> 4 == 0x01;
        sundaySchedule6Enable = (byte10 & 0x20) >> 5 == 0x01;
        maintenanceReminderFuncEnable = (byte10 & 0x40) >> 6 == 0x01;
        maintenanceReminderStatus = (byte10 & 0x80) >> 7 == 0x01;

        byte byte11 = bytes[39];
        mondaySchedule1Enable = (byte11 & 0x01) == 0x01;
        mondaySchedule2Enable = (byte11 & 0x02) >> 1 == 0x01;
        mondaySchedule3Enable = (byte11 & 0x04) >> 2 == 0x01;
        mondaySchedule4Enable = (byte11 & 0x08) >> 3 == 0x01;
        mondaySchedule5Enable = (byte11 & 0x10) >> 4 == 0x01;
        mondaySchedule6Enable = (byte11 & 0x20) >> 5 == 0x01;
        muteFuncEnable = (byte11 & 0x40) >> 6 == 0x01;
        muteFuncStatus = (byte11 & 0x80) >> 7 == 0x01;

        byte byte12 = bytes[40];
        tuesdaySchedule1Enable = (byte12 & 0x01) == 0x01;
        tuesdaySchedule2Enable = (byte12 & 0x02) >> 1 == 0x01;
        tuesdaySchedule3Enable = (byte12 & 0x04) >> 2 == 0x01;
        tuesdaySchedule4Enable = (byte12 & 0x08) >> 3 == 0x01;
        tuesdaySchedule5Enable = (byte12 & 0x10) >> 4 == 0x01;
        tuesdaySchedule6Enable = (byte12 & 0x20) >> 5 == 0x01;

        byte byte13 = bytes[41];
        wednesdaySchedule1Enable = (byte13 & 0x01) == 0x01;
        wednesdaySchedule2Enable = (byte13 & 0x02) >> 1 == 0x01;
        wednesdaySchedule3Enable = (byte13 & 0x04) >> 2 == 0x01;
        wednesdaySchedule4Enable = (byte13 & 0x08) >> 3 == 0x01;
        wednesdaySchedule5Enable = (byte13 & 0x10) >> 4 == 0x01;
        wednesdaySchedule6Enable = (byte13 & 0x20) >> 5 == 0x01;

        byte byte14 = bytes[42];
        thursdaySchedule1Enable = (byte14 & 0x01) == 0x01;
        thursdaySchedule2Enable = (byte14 & 0x02) >> 1 == 0x01;
        thursdaySchedule3Enable = (byte14 & 0x04) >> 2 == 0x01;
        thursdaySchedule4Enable = (byte14 & 0x08) >> 3 == 0x01;
        thursdaySchedule5Enable = (bytes[42] & 0x10) >> 4 == 0x01;
        thursdaySchedule6Enable = (bytes[42] & 0x20) >> 5 == 0x01;

        // The Friday and Saturday bytes use the same bit layout as the days above, read directly
        // from payload indices 43 and 44.
        fridaySchedule1Enable = (bytes[43] & 0x01) == 0x01;
        fridaySchedule2Enable = (bytes[43] & 0x02) >> 1 == 0x01;
        fridaySchedule3Enable = (bytes[43] & 0x04) >> 2 == 0x01;
        fridaySchedule4Enable = (bytes[43] & 0x08) >> 3 == 0x01;
        fridaySchedule5Enable = (bytes[43] & 0x10) >> 4 == 0x01;
        fridaySchedule6Enable = (bytes[43] & 0x20) >> 5 == 0x01;

        saturdaySchedule1Enable = (bytes[44] & 0x01) == 0x01;
        saturdaySchedule2Enable = (bytes[44] & 0x02) >> 1 == 0x01;
        saturdaySchedule3Enable = (bytes[44] & 0x04) >> 2 == 0x01;
        saturdaySchedule4Enable = (bytes[44] & 0x08) >> 3 == 0x01;
        saturdaySchedule5Enable = (bytes[44] & 0x10) >> 4 == 0x01;
        saturdaySchedule6Enable = (bytes[44] & 0x20) >> 5 == 0x01;

        autoDisinfectWeekSet = bytes[45] & 0xFF;
        autoDisinfectHourSet = bytes[46] & 0xFF;
        autoDisinfectMinSet = bytes[47] & 0xFF;

        // The vacation start date and temperature are read unsigned from payload bytes 48 to 51.
        // These are the last mandatory reads.
        vacationStartYear = bytes[48] & 0xFF;
        vacationStartMonth = bytes[49] & 0xFF;
        vacationStartDay = bytes[50] & 0xFF;
        vacationTempSet = bytes[51] & 0xFF;

        // Each optional block checks that its highest index exists. Length 55 covers indices 52 to
        // 54, 56 covers 55, and so on up to 69 for index 68. A shorter payload skips the block and
        // leaves its fields unchanged.
        if (bytes.length >= 55) {
            byte byte15 = bytes[52];
            holidayMode = (byte15 & 0x01) == 0x01;
            hybridMotionMode = (byte15 & 0x02) >> 1 == 0x01;
            electricHeatingMode = (byte15 & 0x04) >> 2 == 0x01;
            smartMode = (byte15 & 0x08) >> 3 == 0x01;
            boostMode = (byte15 & 0x10) >> 4 == 0x01;
            silentMode = (byte15 & 0x20) >> 5 == 0x01;
            isSupportHeatPumpMode = bytes[53] == 0x01;
            isSupportSmartMode = bytes[54] == 0x01;
        }
        // Payload byte 55 decides whether tank and outdoor temperature are re-read unsigned and
        // converted.
        if (bytes.length >= 56) {
            isSupportNegativeNumber = bytes[55] == 0x01;
            L.i(TAG, "isSupportNegativeNumber: " + isSupportNegativeNumber);
            if (isSupportNegativeNumber) {
                L.i(TAG, "tempUnit: " + tempUnit);
                // Re-reads the tank and outdoor temperatures as unsigned 0 to 255, replacing the
                // signed values taken earlier.
                int valueByte4 = bytes[4] & 0xFF;
                int valueByte8 = bytes[8] & 0xFF;
                L.i(TAG, "valueByte4: " + valueByte4);
                L.i(TAG, "valueByte8: " + valueByte8);
                // In Fahrenheit the tank value is used raw and only the outdoor value goes through
                // convertTempF. For example, a raw outdoor byte of 0xF5 (245) gives -11.
                if (tempUnit == 1) {
                    actualTankTemp = valueByte4;
                    outdoorTemp = convertTempF(valueByte8);
                } else {
                    // In Celsius both values go through convertTemp. A raw 0x50 (80) gives (80 -
                    // 30) / 2 = 25, and a raw 0xE0 (224) gives -32.
                    actualTankTemp = convertTemp(valueByte4);
                    outdoorTemp = convertTemp(valueByte8);
                }

            }
        }

        L.i(TAG, "tempSet: " + tempSet);
        L.i(TAG, "actualTankTemp: " + actualTankTemp);
        L.i(TAG, "outdoorTemp: " + outdoorTemp);

        if (bytes.length >= 57) {
            // Read signed without masking, so only small codes such as the three SCHEDULE_MODE
            // constants compare as expected.
            scheduleMode = bytes[56];
            L.i(TAG, "scheduleMode: " + scheduleMode);
        }

        if (bytes.length >= 58) {
            maxTempSetUpLimit = bytes[57] & 0xFF;
            // maxTempSetUp is seeded from maxTempSet (payload index 10), not from the limit byte
            // just read.
            setMaxTempSetUp(maxTempSet);
            L.i(TAG, "maxTempSetUpLimit: " + maxTempSetUpLimit);
            L.i(TAG, "maxTempSetUp: " + maxTempSetUp);
        }

        if (bytes.length >= 59) {
            maxTempSetDownLimit = bytes[58] & 0xFF;
            L.i(TAG, "maxTempSetDownLimit: " + maxTempSetDownLimit);
        }

        if (bytes.length >= 60) {
            disinfectTempSetUpLimit = bytes[59] & 0xFF;
            L.i(TAG, "disinfectTempSetUpLimit: " + disinfectTempSetUpLimit);
        }

        if (bytes.length >= 61) {
            disinfectTempSetDownLimit = bytes[60] & 0xFF;
            L.i(TAG, "disinfectTempSetDownLimit: " + disinfectTempSetDownLimit);
        }

        if (bytes.length >= 62) {
            disinfectTempSet = bytes[61] & 0xFF;
            L.i(TAG, "disinfectTempSet: " + disinfectTempSet);
        }

        if (bytes.length >= 63) {
            byte disinfectTypeByte = bytes[62];
            disinfectForceFuncEnable = (disinfectTypeByte & 0x01) == 0x01;
            disinfectAutoFuncEnable = (disinfectTypeByte & 0x02) >> 1 == 0x01;
            L.i(TAG, "disinfectForceFuncEnable: " + disinfectForceFuncEnable);
            L.i(TAG, "disinfectAutoFuncEnable: " + disinfectAutoFuncEnable);
        }

        if (bytes.length >= 64) {
            // True only when the byte equals exactly 0x01. Any other value, including 0x02, reads
            // as false.
            drEnable = bytes[63] == 0x01;
            L.i(TAG, "drEnable: " + drEnable);
        }
        if (bytes.length >= 65) {
            drOption = bytes[64] & 0xFF;
            L.i(TAG, "drOption: " + drOption);
        }
        if (bytes.length >= 66) {
            isElectricRodException = (bytes[65] & 0x01) == 0x01;
            L.i(TAG, "isElectricRodException: " + isElectricRodException);
        }
        if (bytes.length >= 67) {
            // Set as soon as byte 66 exists, before its bits are checked, so all capability flags
            // below may still be false.
            isHaveSupportBoostModeByte = true;
            byte supportBoostAndSilentByte = bytes[66];
            isSupportBoostMode = (supportBoostAndSilentByte & 0x01) == 0x01;
            isSupportSilentMode = (supportBoostAndSilentByte & 0x02) >> 1 == 0x01;
            isSupportRemainingHotWater = (supportBoostAndSilentByte & 0x04) >> 2 == 0x01;
            isSupportElectric = (supportBoostAndSilentByte & 0x08) >> 3 == 0x01;
            // Overrides the default of true with the device's reported bit.
            isSupportAutoDisinfect = (supportBoostAndSilentByte & 0x10) >> 4 == 0x01;
            isSupportForceEHeating = (supportBoostAndSilentByte & 0x20) >> 5 == 0x01;
            isSupportTou = (supportBoostAndSilentByte & 0x40) >> 6 == 0x01;
        }
        if (bytes.length >= 68) {
            remainingHotWaterMaxValue = bytes[67] & 0xFF;
            L.i(TAG, "remainingHotWaterMaxValue: " + remainingHotWaterMaxValue);
        }
        if (bytes.length >= 69) {
            // Marks the byte as present even when the status it carries is 0.
            isHaveSupportForceEHeatingByte = true;
            forceEHeatingStatus = bytes[68] & 0xFF;
            L.i(TAG, "forceEHeatingStatus: " + forceEHeatingStatus);
        }

        L.d(TAG, "maxTempSet : " + maxTempSet);
        L.d(TAG, "minTempSet : " + minTempSet);
        L.d(TAG, "tempSet : " + tempSet);

        L.i(TAG, toString());
        return this;
    }

    /**
     * Maps an unsigned Celsius byte to degrees. Values 0xD8 to 0xF0 (216 to 240) are
     * two's-complement negatives, so 216 gives -40 and 240 gives -16. Any other value becomes (raw
     * - 30) / 2 with integer division toward zero, so 80 gives 25, 31 gives 0 and 20 gives -5.
     */
    private int convertTemp(int originTemp) {
        if (originTemp >= 0xD8 && originTemp <= 0xF0) {
            return originTemp - 0x100;
        }
        return (originTemp - 30) / 2;
    }


    /*
     * 请求ID
     */
    private long mCacheQueryRequestId;

    /**
     * Stores the id that isNeedUpdateUI compares against. Before any call it is 0.
     */
    @Override
    public void setCacheQueryRequestId(long cacheQueryRequestId) {
        mCacheQueryRequestId = cacheQueryRequestId;
    }

    /**
     * Returns true when the given id is not newer than the cached one. With a cache of 5, ids 5
     * and 3 give true and 6 gives false. With the default cache of 0, only ids of 0 or below give
     * true.
     */
    @Override
    public boolean isNeedUpdateUI(long queryRequestId) {
        L.d("isNeedUpdateUI", "currentRequestId:" + queryRequestId);
        L.d("isNeedUpdateUI", "mCacheQueryRequestId:" + mCacheQueryRequestId);
        return queryRequestId <= mCacheQueryRequestId ? true : false;
    }

    /**
     * Companion model supplied by setWHB1Model. Its isNewVersionWaterHeater value is mirrored into
     * this object.
     */
    private WHB1Model mWHB1Model;

    /**
     * 同步热水器设备2
     */
    public void setWHB1Model(WHB1Model whb1Model) {
        mWHB1Model = whb1Model;
        // A null argument clears the reference but leaves mIsNewVersionWaterHeater at its previous
        // value.
        if (null != whb1Model) {
            mIsNewVersionWaterHeater = whb1Model.isNewVersionWaterHeater();
        }
    }

    /**
     * 获取热水器设备2
     */
    public WHB1Model getWHB1Model() {
        return mWHB1Model;
    }

    private WHEnergyModel mWHEnergyModel;

    public WHEnergyModel getWHEnergyModel() {
        return mWHEnergyModel;
    }

    /**
     * 同步能耗设备
     */
    public void setWHEnergyModel(WHEnergyModel model) {
        mWHEnergyModel = model;
    }

    public boolean getPower() {
        return power;
    }

    /**
     * Returns the first true flag in a fixed priority order, so an earlier flag wins when several
     * are set. After setMode(MODE_BOOST), boostMode and silentMode are both true and MODE_BOOST is
     * returned. electricHeatingMode maps to MODE_HEAT_PUMP. With no flag set, the result falls
     * back to MODE_HYBRID.
     */
    public int getModeSet() {
        if (economyMode) {
            return MODE_ECONOMY;
        } else if (hybridMode) {
            return MODE_HYBRID;
        } else if (eHeaterMode) {
            return MODE_E_HEATING;
        } else if (smartMode) {
            return MODE_SMART;
        } else if (electricHeatingMode) {
            return MODE_HEAT_PUMP;
        } else if (boostMode) {
            return MODE_BOOST;
        } else if (silentMode) {
            return MODE_SILENT;
        } else {
            return MODE_HYBRID;
        }
    }

    public int getTempSet() {
        return tempSet;
    }

    /**
     * Reports the mute on/off status (bit 7 of payload byte 39), not the mute capability bit 6.
     */
    public boolean getMute() {
        return muteFuncStatus;
    }

    public boolean getVacationEnable() {
        return vacationEnable;
    }

    public byte getVacationDayHighByte() {
        return vacationDayHighByte;
    }

    public byte getVacationDayLowByte() {
        return vacationDayLowByte;
    }

    public int getVacationStartYear() {
        return vacationStartYear;
    }

    public int getVacationStartMonth() {
        return vacationStartMonth;
    }

    public int getVacationStartDay() {
        return vacationStartDay;
    }

    public int getVacationTempSet() {
        return vacationTempSet;
    }

    public boolean getDisinfectFuncEnable() {
        return disinfectFuncEnable;
    }

    public int getAutoDisinfectWeekSet() {
        return autoDisinfectWeekSet;
    }

    public int getAutoDisinfectHourSet() {
        return autoDisinfectHourSet;
    }

    public int getAutoDisinfectMinSet() {
        return autoDisinfectMinSet;
    }

    public int getTempUnit() {
        return tempUnit;
    }

    public int getLastTempUnit() {
        return lastTempUnit;
    }

    /**
     * 用于单位转换
     */
    public void setTempUnit(int tempUnit) {
        // Saves the current unit before replacing it, so callers can convert values from
        // getLastTempUnit to getTempUnit. Calling it twice with the same value makes both fields
        // equal.
        lastTempUnit = this.tempUnit;
        this.tempUnit = tempUnit;

    }

    /**
     * True only for 0. Any other value counts as not Celsius.
     */
    public boolean isCelsiusUnit() {
        return this.tempUnit == 0;
    }

    public int getMinTempSet() {
        return minTempSet;
    }

    /**
     * 获取最大温度
     *
     * @return 最大温度
     */
    public int getMaxTempSet() {
        return maxTempSet;
    }

    /**
     * 设置最大温度
     *
     * @param maxTemp 最大温度
     */
    public void setMaxTempSet(int maxTemp) {
        // Changes only maxTempSet. maxTempSetUp keeps whatever toModel or setMaxTempSetUp last
        // gave it.
        maxTempSet = maxTemp;
    }

    public boolean getMaintenanceReminderStatus() {
        return maintenanceReminderStatus;
    }

    public boolean getMaintenanceReminderFuncEnable() {
        return maintenanceReminderFuncEnable;
    }

    /**
     * When the negative-number flag was decoded, this is the converted tank value; otherwise it is
     * the signed raw byte.
     */
    public int getCurrentTemp() {
        return actualTankTemp;
    }

    public int getOutdoorTemp() {
        return outdoorTemp;
    }

    public void setPower(boolean power) {
        this.power = power;
    }


    /**
     * Clears all seven mode flags first, so no earlier mode lingers. A mode value with no case
     * leaves them all false, which getModeSet reports as MODE_HYBRID. Only economyMode, hybridMode
     * and eHeaterMode are packed by toBytes; the other four exist only in this object.
     */
    public void setMode(int mode) {
        hybridMode = false;
        economyMode = false;
        eHeaterMode = false;
        smartMode = false;
        electricHeatingMode = false;
        boostMode = false;
        silentMode = false;
        switch (mode) {
            case MODE_ECONOMY:
                economyMode = true;
                break;
            case MODE_HYBRID:
                hybridMode = true;
                break;
            case MODE_E_HEATING:
                eHeaterMode = true;
                break;
            case MODE_SMART:
                smartMode = true;
                break;
            case MODE_HEAT_PUMP:
                electricHeatingMode = true;
                break;
            case MODE_BOOST:
                boostMode = true;
            case MODE_SILENT://爆炸模式多加了silent模式
                silentMode = true;
                break;
        }
    }

    public void setTemp(int temp) {
        tempSet = temp;
    }

    /**
     * Enabling copies the current tempSet into vacationTempSet and splits the day count into two
     * bytes. For example, 300 days give high 0x01 and low 300 - 256 = 44, while 30 days give high
     * 0x00 and low 30. The high byte is only ever 0 or 1. Both branches switch the mode to
     * MODE_HYBRID, and disabling zeroes the day bytes but keeps vacationTempSet.
     */
    public void setHolidayConfig(boolean holidayEnable, int holidayDays) {
        if (holidayEnable) {
            vacationEnable = true;
            vacationTempSet = tempSet;
            setMode(MODE_HYBRID);
            if (holidayDays >= 256) {
                vacationDayHighByte = 0x01;
                vacationDayLowByte = (byte) (holidayDays - 256);
            } else {
                vacationDayHighByte = 0x00;
                vacationDayLowByte = (byte) holidayDays;
            }
        } else {
            vacationEnable = false;
            setMode(MODE_HYBRID);
            vacationDayHighByte = 0x00;
            vacationDayLowByte = 0x00;
        }
    }

    /**
     * 获取假期天数
     */
    public int getHolidayCount() {
        // Reverses the split in setHolidayConfig: high 0x01 and low 44 give 256 + 44 = 300. The
        // 0xFF mask reads a low byte stored as -56 back as 200. Any high byte other than 0x01 is
        // ignored.
        if (vacationDayHighByte == 0x01) {
            return 256 + (vacationDayLowByte & 0xFF);
        } else {
            return (vacationDayLowByte & 0xFF);
        }
    }

    public void setDisinfectFuncEnable(boolean disinfectFuncEnable) {
        this.disinfectFuncEnable = disinfectFuncEnable;
    }

    public void setAutoDisinfectWeekSet(int autoDisinfectWeekSet) {
        this.autoDisinfectWeekSet = autoDisinfectWeekSet;
    }

    public void setAutoDisinfectHourSet(int autoDisinfectHourSet) {
        this.autoDisinfectHourSet = autoDisinfectHourSet;
    }

    public void setAutoDisinfectMinSet(int autoDisinfectMinSet) {
        this.autoDisinfectMinSet = autoDisinfectMinSet;
    }


    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 是否支持智能模式
     */
    public boolean isSupportSmartMode() {
        return this.isSupportSmartMode;
    }

    /**
     * 是否支持仅热泵模式
     */
    public boolean isSupportHeatPumpMode() {
        return this.isSupportHeatPumpMode;
    }

    /**
     * 是否高温提醒
     */
    public boolean isHighTempReminder() {
        return this.highTemp;
    }

    public int getScheduleMode() {
        return scheduleMode;
    }

    /**
     * 若设备支持定时选择模式，此设置预约状态
     */
    public void setScheduleMode(int scheduleMode) {
        // Stored only in this object, because toBytes does not encode scheduleMode.
        this.scheduleMode = scheduleMode;
    }

    public int getMaxTempSetUpLimit() {
        return maxTempSetUpLimit;
    }

    public int getMaxTempSetDownLimit() {
        return maxTempSetDownLimit;
    }

    public int getDisinfectTempSetUpLimit() {
        return disinfectTempSetUpLimit;
    }

    public int getDisinfectTempSetDownLimit() {
        return disinfectTempSetDownLimit;
    }

    public int getDisinfectTempSet() {
        return disinfectTempSet;
    }

    public void setDisinfectTempSet(int disinfectTempSet) {
        this.disinfectTempSet = disinfectTempSet;
    }

    public int getMaxTempSetUp() {
        return maxTempSetUp;
    }

    /**
     * toModel also calls this with maxTempSet whenever payload byte 57 is present.
     */
    public void setMaxTempSetUp(int maxTempSetUp) {
        this.maxTempSetUp = maxTempSetUp;
    }

    public boolean getDisinfectForceFuncEnable() {
        return disinfectForceFuncEnable;
    }

    public void setDisinfectForceFuncEnable(boolean disinfectForceFuncEnable) {
        this.disinfectForceFuncEnable = disinfectForceFuncEnable;
    }

    public boolean getDisinfectAutoFuncEnable() {
        return disinfectAutoFuncEnable;
    }

    public void setDisinfectAutoFuncEnable(boolean disinfectAutoFuncEnable) {
        this.disinfectAutoFuncEnable = disinfectAutoFuncEnable;
    }

    public boolean isSupportTempUnitSwitch() {
        return isSupportTempUnitSwitch;
    }

    public boolean isSupportDr() {
        return isSupportDr;
    }

    public boolean isDrEnable() {
        return drEnable;
    }

    public void setDrEnable(boolean enable) {
        drEnable = enable;
    }

    public int getDrOption() {
        return drOption;
    }

    public boolean isElectricRodException() {
        return isElectricRodException;
    }

    /**
     * False until a decoded payload reached byte 66. Until then the isSupport flags below keep
     * their defaults.
     */
    public boolean isHaveSupportBoostModeByte() {
        return isHaveSupportBoostModeByte;
    }

    public boolean isSupportBoostMode() {
        return isSupportBoostMode;
    }

    public boolean isSupportSilentMode() {
        return isSupportSilentMode;
    }

    public boolean isSupportRemainingHotWater() {
        return isSupportRemainingHotWater;
    }

    public boolean isSupportElectric() {
        return isSupportElectric;
    }

    /**
     * True by default until a payload with byte 66 reports bit 4.
     */
    public boolean isSupportAutoDisinfect() {
        return isSupportAutoDisinfect;
    }

    /**
     * 剩余最大热水量
     *
     * @return 剩余最大热水量 0L - xxL
     */
    public int getRemainingHotWaterMaxValue() {
        return remainingHotWaterMaxValue;
    }

    public int getRemainingHotWater() {
        return remainingHotWater;
    }

    /**
     * True when either the upper or the lower heating element bit of payload byte 27 is set.
     */
    public boolean isElectricLoad() {
        return upperEHeating || lowerEHeating;
    }

    /**
     * Reflects only the compressor bit (bit 3 of payload byte 27).
     */
    public boolean isPumpLoad() {
        return compressor;
    }

    /**
     * 是否支持强制电加热模式
     */
    public boolean isSupportForceEHeating() {
        return isSupportForceEHeating;
    }

    public boolean isHaveSupportForceEHeatingByte() {
        return isHaveSupportForceEHeatingByte;
    }

    /**
     * True only for status 1, so the initial 0 and the off value 2 both read as off.
     */
    public boolean isForceEHeatingOn() {
        return forceEHeatingStatus == 1;
    }

    /**
     * Writes 1 or 2, so once called the status never returns to 0 unless toModel reads a 0.
     */
    public void setForceEHeatingEnable(boolean enable) {
        if (enable) {
            forceEHeatingStatus = 1;
        } else {
            forceEHeatingStatus = 2;
        }
    }

    public int getForceEHeatingStatus() {
        return forceEHeatingStatus;
    }

    public boolean isSupportTou() {
        return isSupportTou;
    }

    /**
     * Maps an unsigned Fahrenheit byte to degrees. Values 0xF1 to 0xFF give -15 to -1 by
     * subtracting 256, and 0xED to 0xF0 give -20 to -17 by subtracting 257. Everything else is
     * returned unchanged, so 100 stays 100.
     */
    private int convertTempF(int originTemp) {
        if (originTemp >= 0xf1 && originTemp <= 0xff) {
            return originTemp - 0x100;
        } else if (originTemp >= 0xed && originTemp <= 0xf0) {
            return originTemp - 0x101;
        }
        return originTemp;
    }

    /**
     * Returns null; decoding for this class goes through toModel.
     */
    @Override
    public DeviceBean getDeviceBean(byte[] data) {
        return null;
    }
}
