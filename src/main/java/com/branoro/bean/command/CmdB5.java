/*
 * Holds one device's capability flags and fills them in from a binary capability response. The
 * constructor sets defaults, and the preset methods overwrite groups of mode flags. toBytes builds
 * the short query frame. getB5DeviceBean cuts the payload out of a response and walks its records,
 * each one a pair of id bytes, a length byte and a payload. Each record goes to setFuncEnable,
 * which maps the id pair to one or more public fields on the target object. The parser also stores
 * the response as comma-separated hex and keeps the size and content of any bytes left after the
 * last record.
 */
package com.branoro.bean.command;

import android.text.TextUtils;
import android.util.Log;

import com.branoro.basic.utils.DynamicToStringUtil;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;
import com.branoro.util.Utils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Most capability fields are public and are written directly by setFuncEnable on the target
 * object, which need not be this instance. A record only changes the fields its branch assigns, so
 * every other field keeps its constructor default or whatever an earlier record set.
 */
public class CmdB5 extends DeviceBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private boolean power;
    private boolean mode;
    private boolean temperature;
    private boolean windSpeed;
    private boolean airCheck;
    private boolean indoor_temperature;
    public boolean turbo;
    private boolean outdoor_temperature;
    public boolean updownFan;
    public boolean unitChangeable;
    /**
     * Becomes true once a 0x02/0x22 record arrives, which tells a reported unitChangeable value
     * apart from the constructor default of true.
     */
    public boolean hasUnitChangeableReported;
    public boolean eco;
    public boolean special_eco;
    public boolean isWindowsAC;
    public boolean leftrightFan;
    public boolean eightHot;
    public boolean cool;
    public boolean hot;
    public boolean dry;
    public boolean auto;
    public boolean wind;
    public boolean aux;
    public boolean auxAndHeat;
    public boolean isSpecialAux;
    public boolean mutilTemp;
    public boolean powerCal;
    public boolean powerCalSetting;
    public boolean powerCalBCD;
    public boolean selfcheck;
    public boolean nestCheck;
    public boolean nestNeedChange;
    private boolean dishui;
    public boolean dianfure;
    public boolean strongCool;
    public boolean strongHot;
    public boolean hasNoWindFeel;
    public boolean hasAutoClearHumidity;
    public boolean hasHandClearHumidity;
    /**
     * Per-mode temperature limits start at DEFAULT_MIN_TEMP..DEFAULT_MAX_TEMP (17..30). A
     * 0x02/0x25 record replaces them with its raw bytes halved.
     */
    public int cool_adjust_up_temp;
    public int cool_adjust_down_temp;
    public int auto_adjust_up_temp;
    public int auto_adjust_down_temp;
    public int hot_adjust_up_temp;
    public int hot_adjust_down_temp;
    /**
     * Set from the seventh byte of a 0x02/0x25 record when there is one, otherwise from its third
     * byte.
     */
    public boolean isHavePoint;
    /**
     * Raw byte of a 0x02/0x10 record, stored as-is. hasNoWindSpeed is true only when this byte is
     * 0x01.
     */
    public byte hasWindSpeed;
    public boolean hasNoWindSpeed;
    /**
     * Byte located three positions from the end of the sliced payload, captured only when at least
     * three bytes follow the last parsed record. It is reset to 0 otherwise.
     */
    public byte zNum;
    /**
     * Number of payload bytes after the last parsed record. It is written only when that count is
     * 3 or more and is left untouched otherwise.
     */
    public int leftNum;
    public boolean hasBlowingPeople;
    public boolean hasAvoidPeople;
    public boolean hasSelfClean;
    public boolean hasOneKeyNoWindOnMe;
    public boolean hasBreeze;
    public boolean hasBreezeOption;
    /**
     * Signed copy of a 0x00/0x58 payload byte, so 0xFF arrives here as -1. It is not set in the
     * constructor and stays 0 until such a record arrives.
     */
    public int breezeOption;

    public boolean hasSmartEye;
    public boolean hasIndoorHumidity;

    public int lightType;
    /**
     * Raw type byte of the last 0x02/0x14 record, returned by getDeviceType. Any byte of 0x80 or
     * more is stored as a negative number.
     */
    public int hotcold;

    public boolean hasBuzzer;

    public boolean hasHorizontalWind;
    public boolean hasVerticalWind;

    public boolean isTwins;

    public boolean isFourDirection;

    /**
     * Receives the same 0x02/0x14 byte as hotcold. Only the values 0..3 change atwCool and atwDhw.
     */
    public byte atwDeviceMode;

    public boolean atwHeat;

    public boolean atwCool;

    public boolean atwDhw;

    public boolean hasCascadeMode;

    public boolean cascadeEnable;

    public int cascadeOption;

    public boolean hasJetCool;
    public boolean hasCoolFlash;
    public boolean hasHeatFlash;
    public boolean needHideJetCool;
    public boolean isNamedCoolFlash;

    public boolean hasGear;
    public int gearPosition;
    public boolean isNamedGear;

    public boolean hasION;

    public boolean customCarrierFlag1;
    /**
     * Set only by power-calculation type 4 (record 0x02/0x16) and never cleared there.
     * isCustomForCarrier also needs customCarrierFlag1.
     */
    public boolean customCarrierFlag2;

    public boolean fanAdjustableUnderAux;
    public boolean fanAdjustableUnderAuxAndHeat;

    public boolean iECOForEndPointEnable;
    public int iECOForEndPointOption;

    public boolean hasCoolPowerSaving;

    public boolean hasIntelligentTemperatureControl;
    public boolean hasIntelligentTemperatureControl2;

    public boolean hasLight;

    public boolean hasLedControl;

    public boolean hasDisinfect;

    public boolean hasWiderVerticalSwing;

    public boolean hasContinuousFan;

    public boolean hasSleepSoundly;
    /**
     * 1 when the first byte of a 0x00/0x11 record is exactly 1, and 0 for any other value.
     */
    public int isSleepSoundlyOn;
    public int sleepSoundlyTime;
    /**
     * Sleep temperatures 1..10 come from payload bytes 2..11 of a 0x00/0x11 record. Bytes missing
     * from a shorter payload keep their previous values, and each byte is sign-extended, so 0x90
     * becomes -112.
     */
    public int sleepSoundlyTemperature1;
    public int sleepSoundlyTemperature2;
    public int sleepSoundlyTemperature3;
    public int sleepSoundlyTemperature4;
    public int sleepSoundlyTemperature5;
    public int sleepSoundlyTemperature6;
    public int sleepSoundlyTemperature7;
    public int sleepSoundlyTemperature8;
    public int sleepSoundlyTemperature9;
    public int sleepSoundlyTemperature10;

    public boolean hasScreenDisplay;
    public int isScreenDisplayOn;

    public boolean isOneWithMult;
    /**
     * True once any 0x00/0xC2 record arrives. The isOneWithMult() method returns false until then,
     * whatever the field value is.
     */
    public boolean enableOneWithMultCmd;

    public boolean hasRangeControl;

    public boolean hasHumidity;
    public boolean hasHumidityWithoutHighGear;
    public boolean hasHumidityHighGear;
    public boolean hasHumiditySensor;
    public boolean hasDehumidification;

    public boolean hasOutdoorUnitSilent;

    /**
     * Defaults to true and is only changed by a 0x00/0xCE record, which keeps it true only for a
     * payload byte of 0x00.
     */
    public boolean enableWindSpeedAdjustable;

    public boolean hasCapacityFunc;

    public boolean hasBreezeMild;

    public boolean hasAllAir;

    public boolean hasTurboPlus;

    public boolean hasFreshAir;

    /**
     * The type constants share their numbers with the 0x02/0x14 type byte cases (4..9, 13, 14 and
     * others), so they can be compared with getDeviceType().
     */
    public static final int COLD_AC = 0;// 单冷类型
    public static final int COLD_AC_SUB_COLD = 5;
    public static final int COLD_AC_SUB_COLD_8 = 8;
    public static final int COLD_AC_SUB_COLD_HOT = 4;
    public static final int COLD_AC_SUB_COLD_HOT_6 = 6;
    public static final int COLD_AC_SUB_COLD_HOT_7 = 7;
    public static final int COLD_AC_SUB_COLD_HOT_13 = 13;
    public static final int COLD_AC_SUB_COLD_HOT_14 = 14;
    public static final int COLD_HOT_AC = 1;// 冷暖类型
    public static final int COLD_AC_SUB_COLD_HOT_9 = 9;// 冷暖类型
    public static final int HOT_AC = 2;
    public static final int COLD_AC_SUB = 3;// 单冷类型


    public static final int MIN_TEMP = 8;
    public static final int MAX_TEMP = 38;

    /**
     * Starting limits for all six per-mode temperature fields before any 0x02/0x25 record
     * overwrites them.
     */
    public static final int DEFAULT_MIN_TEMP = 17;
    public static final int DEFAULT_MAX_TEMP = 30;

    /**
     * Resets a core subset of flags to a fixed baseline and leaves every other field alone. It
     * differs from the constructor: turbo, strongCool and leftrightFan end up true/true/false here
     * instead of false/false/true, and selfcheck ends up false.
     */
    public void setBaseFunc() {
        this.power = true;
        this.mode = true;
        this.temperature = true;
        this.windSpeed = true;
        this.airCheck = false;
        this.unitChangeable = true;
        this.eco = false;
        this.indoor_temperature = false;
        this.turbo = true;
        this.outdoor_temperature = false;
        this.updownFan = false;
        this.leftrightFan = false;
        this.eightHot = false;
        this.cool = true;
        this.hot = true;
        this.dry = true;
        this.auto = true;
        this.wind = true;
        this.mutilTemp = true;
        this.powerCal = false;
        this.strongCool = true;
        this.strongHot = false;
        this.selfcheck = false;
    }

    /**
     * The first response parsed into this object is stored here as hex text. Every later response
     * on the same object overwrites the second record instead.
     */
    private String mB5HexStringRecord;
    private String mB5HexStringRecord2;

    /**
     * Builds the default capability set that records then override. It allows cool, heat, dry,
     * auto and fan, left-right swing, unit change and self-check, sets 17..30 for every
     * temperature range and a named gear at position 2, and turns off the optional features.
     */
    public CmdB5() {
        this.power = true;
        this.mode = true;
        this.temperature = true;
        this.windSpeed = true;
        this.airCheck = false;
        this.indoor_temperature = false;
        this.turbo = false;
        this.outdoor_temperature = false;

        this.updownFan = false;
        this.unitChangeable = true;
        this.hasUnitChangeableReported = false;
        this.eco = false;
        this.special_eco = false;
        this.isWindowsAC = false;
        this.leftrightFan = true;
        this.eightHot = false;
        this.cool = true;
        this.hot = true;
        this.dry = true;
        this.auto = true;
        this.wind = true;
        this.aux = false;
        this.auxAndHeat = false;
        this.isSpecialAux = false;
        this.mutilTemp = true;
        this.powerCal = false;
        this.powerCalSetting = false;
        this.powerCalBCD = false;
        this.selfcheck = true;
        this.nestCheck = false;
        this.nestNeedChange = false;
        this.dishui = false;
        this.dianfure = false;
        this.strongCool = false;
        this.strongHot = false;
        this.hasNoWindFeel = false;
        this.hasAutoClearHumidity = false;
        this.hasHandClearHumidity = false;
        this.cool_adjust_up_temp = DEFAULT_MAX_TEMP;
        this.cool_adjust_down_temp = DEFAULT_MIN_TEMP;
        this.auto_adjust_up_temp = DEFAULT_MAX_TEMP;
        this.auto_adjust_down_temp = DEFAULT_MIN_TEMP;
        this.hot_adjust_up_temp = DEFAULT_MAX_TEMP;
        this.hot_adjust_down_temp = DEFAULT_MIN_TEMP;
        this.isHavePoint = false;
        this.zNum = 0;
        this.leftNum = 0;
        this.hasBlowingPeople = false;
        this.hasAvoidPeople = false;
        this.hasSelfClean = false;
        this.hasOneKeyNoWindOnMe = false;
        this.hasBreeze = false;
        this.hasBreezeOption = false;
        this.hasSmartEye = false;
        this.hasIndoorHumidity = false;
        this.lightType = 0;
        this.hasBuzzer = false;

        this.hasHorizontalWind = false;
        this.hasVerticalWind = false;
        this.isTwins = false;
        this.isFourDirection = false;

        // The ATW mode starts at 0, which matches atwHeat true with cool and DHW off, the same
        // result a 0x02/0x14 byte of 0 produces.
        this.atwDeviceMode = 0b00000000;
        this.atwHeat = true;
        this.atwCool = false;
        this.atwDhw = false;

        this.hasCascadeMode = false;
        this.cascadeEnable = false;

        this.hasJetCool = false;
        this.hasCoolFlash = false;
        this.hasHeatFlash = false;
        this.needHideJetCool = false;
        this.isNamedCoolFlash = false;

        this.hasGear = false;
        // Gear defaults match payload value 1 of record 0x00/0x48.
        this.gearPosition = 2;
        this.isNamedGear = true;

        this.hasION = false;
        this.customCarrierFlag1 = false;
        this.customCarrierFlag2 = false;

        this.fanAdjustableUnderAux = false;
        this.fanAdjustableUnderAuxAndHeat = false;

        this.iECOForEndPointEnable = false;
        this.iECOForEndPointOption = 0;

        this.hasCoolPowerSaving = false;

        this.hasIntelligentTemperatureControl = false;
        this.hasIntelligentTemperatureControl2 = false;

        this.hasLight = false;
        this.hasLedControl = false;
        this.hasDisinfect = false;
        this.hasWiderVerticalSwing = false;

        this.hasContinuousFan = false;
        this.hasSleepSoundly = false;
        this.isSleepSoundlyOn = 0;
        this.sleepSoundlyTime = 0;
        this.sleepSoundlyTemperature1 = 0;
        this.sleepSoundlyTemperature2 = 0;
        this.sleepSoundlyTemperature3 = 0;
        this.sleepSoundlyTemperature4 = 0;
        this.sleepSoundlyTemperature5 = 0;
        this.sleepSoundlyTemperature6 = 0;
        this.sleepSoundlyTemperature7 = 0;
        this.sleepSoundlyTemperature8 = 0;
        this.sleepSoundlyTemperature9 = 0;
        this.sleepSoundlyTemperature10 = 0;

        this.hasScreenDisplay = false;
        this.isScreenDisplayOn = 0;
        this.isOneWithMult = false;
        this.enableOneWithMultCmd = false;

        this.hasRangeControl = false;

        this.hasHumidity = false;
        this.hasHumidityWithoutHighGear = false;
        this.hasHumidityHighGear = false;
        this.hasHumiditySensor = false;
        this.hasDehumidification = false;

        this.hasOutdoorUnitSilent = false;
        this.enableWindSpeedAdjustable = true;
        this.hasCapacityFunc = false;
        this.hasBreezeMild = false;

        this.hasAllAir = false;
        this.hasTurboPlus = false;
        this.hasFreshAir = false;
    }

    /**
     * Preset that allows only cooling (no auto, heat or dry) and also turns on eco, turbo, strong
     * cool and left-right swing. It returns this for chaining and leaves fan, aux and all other
     * fields as they were.
     */
    public CmdB5 toSubCool() {
        this.auto = false;
        this.hot = false;
        this.eightHot = false;
        this.cool = true;
        this.dry = false;
        this.eco = true;
        this.leftrightFan = true;
        this.unitChangeable = true;
        this.turbo = true;
        this.strongCool = true;
        this.selfcheck = false;
        return this;
    }

    /**
     * Same as toSubCool except that auto and dry are also allowed. Heat stays off.
     */
    public CmdB5 toOnlyCool() {
        this.auto = true;
        this.hot = false;
        this.eightHot = false;
        this.cool = true;
        this.dry = true;
        this.eco = true;
        this.leftrightFan = true;
        this.unitChangeable = true;
        this.turbo = true;
        this.strongCool = true;
        this.selfcheck = false;
        return this;
    }

    /**
     * Heating preset with auto and eightHot, cool and dry off. strongCool is still set true, and
     * wind is left unchanged.
     */
    public CmdB5 toOnlyHot() {
        this.auto = true;
        this.cool = false;
        this.dry = false;
        this.hot = true;
        this.eightHot = true;
        this.eco = true;
        this.leftrightFan = true;
        this.unitChangeable = true;
        this.turbo = true;
        this.strongCool = true;
        this.selfcheck = false;
        return this;
    }

    /**
     * Turns on every mode flag the presets touch. Like the other presets it does not change wind,
     * aux or auxAndHeat.
     */
    public CmdB5 toAllEnable() {
        this.auto = true;
        this.hot = true;
        this.eightHot = true;
        this.cool = true;
        this.dry = true;
        this.eco = true;
        this.leftrightFan = true;
        this.unitChangeable = true;
        this.turbo = true;
        this.strongCool = true;
        this.selfcheck = false;
        return this;
    }

    /**
     * Returns the 4-byte query frame B5 01 11 plus a check byte. The check byte is Utils.getCRC
     * over the first three bytes, cut to its low 8 bits by the byte cast.
     */
    @Override
    public byte[] toBytes() {
        byte[] buff = new byte[4];
        buff[0] = (byte) 0xB5;
        buff[1] = (byte) 0x01;
        buff[2] = (byte) 0x11;
        // getCRC receives a clone, so buff itself can only change through this assignment.
        buff[3] = (byte) Utils.getCRC(buff.clone(), 3);
        return buff;
    }

    /**
     * Formats bytes as two-digit lowercase hex joined by commas. For example, {0xB5, 0x01, 0x0A}
     * gives "b5,01,0a", and an empty array gives "".
     */
    public static String printHexString(byte[] b) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF stops sign extension, so the byte -75 prints as "b5" and not as
            // "ffffffb5".
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            result.append(hex);
            if (i != b.length - 1) {
                result.append(",");
            }
        }
        return result.toString();
    }

    /**
     * Parses response data into cmdB5, or into a new object when cmdB5 is null, and returns that
     * object. Records are applied in frame order, so a later record with the same id overwrites an
     * earlier one. The current instance is changed only when it is passed in as cmdB5.
     */
    public CmdB5 getB5DeviceBean(byte[] data, CmdB5 cmdB5) {
        String result = printHexString(data);
        L.i("rawData", "result = " + result);
        if (cmdB5 == null) {
            cmdB5 = new CmdB5();
        }
        // Drops the first 10 bytes and the final byte. A 20-byte frame yields data[10..18], which
        // is 9 bytes. Frames of 11 bytes or fewer give an empty payload, so no record is read and
        // zNum ends up 0.
        byte[] realResult = data.length > 11 ? Arrays.copyOfRange(data, 10, data.length - 1) : new byte[0];
        if (realResult.length > 0) {
            L.d("rawData", "realResult[0] = " + realResult[0]);
        }
        // end of the last parsed payload
        int lastIndex = 0;
        // Records are read only when the sliced payload starts with 0xB5. The byte at index 1 is
        // skipped, and the first record's id bytes sit at indexes 2 and 3.
        if (realResult.length > 0 && realResult[0] == (byte) 0xB5) {
            // each record: two id bytes, one length byte, then the payload
            int resultIndex = 4;
            // A length byte in the last payload position is never read. With a 9-byte payload, the
            // loop runs only while the index is below 8.
            while (resultIndex < realResult.length - 1) {
                // d2 is the first id byte and d1 the second, so setFuncEnable receives them as
                // (d1, d2) in reversed order.
                byte d2 = realResult[resultIndex - 2];
                byte d1 = realResult[resultIndex - 1];
                L.d("rawData", "d2 = " + d2);
                L.d("rawData", "d1 = " + d1);
                byte length = realResult[resultIndex];
                L.d("rawData", "length = " + length);
                // A length byte of 0x80 or more is negative as a Java byte and takes the else
                // path, the same as 0.
                if (length > 0) {
                    try {
                        byte[] b = new byte[length];
                        for (int i = 0; i < length; i++) {
                            // If a declared length runs past the payload end, this throws
                            // ArrayIndexOutOfBoundsException. The catch below then stops the loop,
                            // and the fields set by earlier records are kept.
                            b[i] = realResult[resultIndex + i + 1];
                        }
                        setFuncEnable(d1, d2, b, cmdB5);
                        // lastIndex is the index of this record's final payload byte. For example,
                        // a length byte at index 4 with length 2 gives payload 5..6 and lastIndex
                        // 6.
                        lastIndex = resultIndex + length;
                        // The next length byte comes after two id bytes, so it sits three
                        // positions past the end of this payload. Continuing the example: 6 + 3 =
                        // 9, with ids at 7 and 8.
                        resultIndex = lastIndex + 3;
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e("rawData Exception", e.getMessage());
                        break;
                    }
                } else {
                    // A zero-length record has no payload, so the next length byte is exactly
                    // three positions on. lastIndex is not moved.
                    resultIndex += 3;
                }
            }
        }
        // Counts the payload bytes after the last parsed record. For a 20-byte payload with
        // lastIndex 15, this is 20 - 16 = 4, so leftNum becomes 4 and zNum becomes realResult[17].
        // When nothing was parsed, lastIndex is 0 and the count is length - 1. An empty payload
        // gives -1.
        int trailingCount = realResult.length - (lastIndex + 1);
        L.d("rawData", "cmdB5.leftNum = " + trailingCount);
        if (trailingCount >= 3) {
            cmdB5.leftNum = trailingCount;
            cmdB5.zNum = realResult[realResult.length - 3];
        } else {
            cmdB5.zNum = 0;
        }
        // A reused object keeps its first hex string, and each later frame replaces only the
        // second. getDeviceBean always passes null, so its result fills just the first.
        if (TextUtils.isEmpty(cmdB5.getB5HexStringRecord())) {
            cmdB5.setB5HexStringRecord(result);
        } else {
            cmdB5.setB5HexStringRecord2(result);
        }
        L.d("rawData", "cmdB5.zNum = " + cmdB5.zNum);
        return cmdB5;
    }

    /**
     * Logs the frame and parses it into a fresh object, leaving this instance unchanged.
     */
    @Override
    public DeviceBean getDeviceBean(byte[] data) {
        String result = printHexString(data);
        L.d("rawData", "result = " + result);
        return getB5DeviceBean(data, null);
    }

    /**
     * Dispatches one record on the id pair. d1 picks the group (0x00 or 0x02), and any other d1 or
     * any unknown d2 is ignored. Ids 0x15, 0x17, 0x32 and 0x33 appear in both groups with
     * different meanings. Each case reads b[0], which always exists because the caller only passes
     * payloads whose length is positive.
     */
    private void setFuncEnable(byte d1, byte d2, byte[] b, CmdB5 cmdB5) {
        boolean enable;
        L.i("JUNEKWOKB5", "d1 = " + Integer.toHexString(d1) + "  d2 = " + Integer.toHexString(d2)
                + "  data = " + Arrays.toString(b));
        // In this group, some flags need a payload byte of exactly 1 (or 3, for fresh air), while
        // others accept any non-zero byte. A value of 2 therefore sets hasLedControl but not
        // hasSelfClean.
        if (d1 == 0x00) {
            switch (d2) {
                case (byte) 0x86:
                    cmdB5.hasBreezeMild = b[0] != 0 ? true : false;
                    break;
                case 0x15:
                    cmdB5.hasIndoorHumidity = b[0] != 0 ? true : false;
                    break;
                case 0x17:
                    cmdB5.hasLedControl = b[0] != 0;
                    break;
                case 0x18:
                    cmdB5.hasNoWindFeel = b[0] != 0 ? true : false;
                    break;
                case 0x39:
                    cmdB5.hasSelfClean = b[0] == 1 ? true : false;
                    break;
                case 0x30:
                    cmdB5.hasSmartEye = (b[0] == 1) ? true : false;
                    break;
                case 0x32:
                    cmdB5.hasBlowingPeople = b[0] == 1 ? true : false;
                    break;
                case 0x33:
                    cmdB5.hasAvoidPeople = b[0] == 1 ? true : false;
                    break;
                case 0x4B:
                    // Fresh air is reported only for the value 3. The values 1 and 2 clear it.
                    cmdB5.hasFreshAir = b[0] == 3 ? true : false;
                    break;
                case 0x4D:
                    cmdB5.customCarrierFlag1 = (b[0] == 0x01);
                    break;
                case 0x42:
                    cmdB5.hasOneKeyNoWindOnMe = b[0] == 1 ? true : false;
                    break;
                case 0x43:
                    cmdB5.hasBreeze = b[0] == 1 ? true : false;
                    break;
                case 0x48:
                    // A value of 0 clears hasGear and leaves position and naming unchanged. The
                    // value 1 gives position 2, named. The value 2 gives position 5, unnamed. The
                    // values 3..127 give position 5, named. Negative bytes set hasGear but change
                    // nothing else.
                    byte data = b[0];
                    cmdB5.hasGear = data != 0;
                    if (data == 1) {
                        cmdB5.gearPosition = 2;
                        cmdB5.isNamedGear = true;
                    } else if (data == 2) {
                        cmdB5.isNamedGear = false;
                        cmdB5.gearPosition = 5;
                    } else if (data > 2) {
                        cmdB5.isNamedGear = true;
                        cmdB5.gearPosition = 5;
                    }
                    break;
                case 0x49:
                    cmdB5.hasIntelligentTemperatureControl = b[0] == 1 ? true : false;
                    break;
                case 0x5A:
                    cmdB5.hasDisinfect = b[0] != 0;
                    break;
                case 0x58:
                    // The presence of the record alone sets hasBreezeOption, even when the option
                    // byte is 0.
                    cmdB5.hasBreezeOption = true;
                    cmdB5.breezeOption = b[0];
                    break;
                case 0x5B:
                    cmdB5.hasLight = b[0] != 0;
                    break;
                case 0x0A:
                    cmdB5.hasHorizontalWind = b[0] == 1 ? true : false;
                    break;
                case 0x09:
                    cmdB5.hasVerticalWind = b[0] == 1 ? true : false;
                    break;
                // Any non-zero value sets hasJetCool. needHideJetCool is only ever set true here,
                // for values 2..4, so a later value of 1 does not clear it. Values of 5 or more
                // change only hasJetCool.
                case 0x67:
                    cmdB5.hasJetCool = b[0] != 0;
                    if (b[0] == 1) {
                        cmdB5.isNamedCoolFlash = true;
                        cmdB5.hasCoolFlash = true;
                        cmdB5.hasHeatFlash = false;
                    } else if (b[0] == 2) {
                        cmdB5.isNamedCoolFlash = false;
                        cmdB5.hasCoolFlash = true;
                        cmdB5.hasHeatFlash = true;
                        cmdB5.needHideJetCool = true;
                    } else if (b[0] == 3) {
                        cmdB5.isNamedCoolFlash = false;
                        cmdB5.hasCoolFlash = false;
                        cmdB5.hasHeatFlash = true;
                        cmdB5.needHideJetCool = true;
                    } else if (b[0] == 4) {
                        cmdB5.isNamedCoolFlash = false;
                        cmdB5.hasCoolFlash = true;
                        cmdB5.hasHeatFlash = false;
                        cmdB5.needHideJetCool = true;
                    }
                    break;
                // The record's presence marks the screen display as supported. Any non-zero byte
                // counts as on.
                case (byte) 0xC0:
                    cmdB5.hasScreenDisplay = true;
                    if (b[0] == 0) {
                        cmdB5.isScreenDisplayOn = 0;
                    } else {
                        cmdB5.isScreenDisplayOn = 1;
                    }
                    break;
                case (byte) 0xD2:
                    cmdB5.hasIntelligentTemperatureControl2 = (b[0] == 1) ? true : false;
                    break;
                case (byte) 0x8C:
                    cmdB5.hasContinuousFan = (b[0] == 1) ? true : false;
                    break;
                // One byte covers several humidity flags. For example, 4 sets hasHumidity and
                // hasDehumidification and clears the three others.
                case 0x7C:
                    byte value = b[0];
                    cmdB5.hasHumidity = value != 0;
                    cmdB5.hasHumidityWithoutHighGear = value == 1;
                    cmdB5.hasHumidityHighGear = value == 2;
                    cmdB5.hasHumiditySensor = value == 3;
                    cmdB5.hasDehumidification = value == 4 || value == 5;
                    break;
                case (byte) 0x89:
                    cmdB5.hasCoolPowerSaving = b[0] == 1 ? true : false;
                    break;
                // The record's presence marks the feature as supported, and each optional byte
                // fills the next field in order: byte 1 is the time and bytes 2..11 are
                // temperatures 1..10.
                case 0x11:
                    cmdB5.hasSleepSoundly = true;
                    if (b[0] == 1) {
                        cmdB5.isSleepSoundlyOn = 1;
                    } else {
                        cmdB5.isSleepSoundlyOn = 0;
                    }
                    if (b.length >= 2) {
                        cmdB5.sleepSoundlyTime = b[1];
                    }
                    if (b.length >= 3) {
                        cmdB5.sleepSoundlyTemperature1 = b[2];
                    }
                    if (b.length >= 4) {
                        cmdB5.sleepSoundlyTemperature2 = b[3];
                    }
                    if (b.length >= 5) {
                        cmdB5.sleepSoundlyTemperature3 = b[4];
                    }
                    if (b.length >= 6) {
                        cmdB5.sleepSoundlyTemperature4 = b[5];
                    }
                    if (b.length >= 7) {
                        cmdB5.sleepSoundlyTemperature5 = b[6];
                    }
                    if (b.length >= 8) {
                        cmdB5.sleepSoundlyTemperature6 = b[7];
                    }
                    if (b.length >= 9) {
                        cmdB5.sleepSoundlyTemperature7 = b[8];
                    }
                    if (b.length >= 10) {
                        cmdB5.sleepSoundlyTemperature8 = b[9];
                    }
                    if (b.length >= 11) {
                        cmdB5.sleepSoundlyTemperature9 = b[10];
                    }
                    if (b.length >= 12) {
                        cmdB5.sleepSoundlyTemperature10 = b[11];
                    }
                    break;
                case 0x51:
                    cmdB5.hasRangeControl = (b[0] == 1);
                    break;
                // Cascade mode is marked as supported whatever the value is. The option needs a
                // second byte and otherwise keeps its previous value.
                case 0x59:
                    cmdB5.hasCascadeMode = true;
                    cmdB5.cascadeEnable = b[0] == 1 ? true : false;
                    if (b.length >= 2) {
                        cmdB5.cascadeOption = b[1];
                    }
                    break;
                // Only the value 1 marks the device, but any record of this id enables the
                // isOneWithMult() check.
                case (byte) 0xC2:
                    cmdB5.isOneWithMult = b[0] == 1;
                    cmdB5.enableOneWithMultCmd = true;
                    break;
                // Silent mode is reported only for the values 0x02 and 0x03.
                case (byte) 0xCD:
                    byte v = b[0];
                    cmdB5.hasOutdoorUnitSilent = v == 0x02 || v == 0x03;
                    break;
                // The sense is inverted: only 0x00 keeps the fan speed adjustable.
                case (byte) 0xCE:
                    cmdB5.enableWindSpeedAdjustable = (b[0] == 0x00);
                    break;
                case (byte) 0x9C:
                    cmdB5.hasCapacityFunc = (b[0] != 0x00);
                    break;
                // Only the second byte is used. A one-byte payload leaves both fields unchanged.
                case (byte) 0xE3:
                    if (b.length >= 2) {
                        cmdB5.iECOForEndPointOption = b[1];
                        cmdB5.iECOForEndPointEnable = b[1] != 0;
                    }
                    break;
                case (byte) 0xD3:
                    cmdB5.hasAllAir = (b[0] != 0x00);
                    break;
                case (byte) 0xB3:
                    cmdB5.hasTurboPlus = (b[0] != 0x00);
                    break;
                case (byte) 0xBD:
                    cmdB5.hasWiderVerticalSwing = b[0] == 1;
                    break;
                case (byte) 0x93:
                    cmdB5.fanAdjustableUnderAux = (b[0] == 0x01);
                    break;
                case (byte) 0x94:
                    cmdB5.fanAdjustableUnderAuxAndHeat = (b[0] == 0x01);
                    break;

            }
        } else if (d1 == 0x02) {
            // Group 0x02 decodes enumerated bytes into pairs or sets of flags. A value outside a
            // case's listed range usually leaves the fields unchanged.
            switch (d2) {
                case 0x10:
                    byte value = b[0];
                    cmdB5.hasNoWindSpeed = value == 0x01;
                    cmdB5.hasWindSpeed = value;
                    break;
                // The sense is inverted: a value of 0 means the unit can be changed.
                case 0x22:
                    cmdB5.hasUnitChangeableReported = true;
                    enable = b[0] == 0;
                    cmdB5.unitChangeable = enable;
                    L.d("rawData", "dealing unitChangeable = " + enable);
                    break;
                // The value 1 means eco. The value 2 sets both special_eco and isWindowsAC. Any
                // other value clears all three.
                case 0x12:
                    enable = b[0] == 1;
                    cmdB5.eco = enable;
                    cmdB5.special_eco = b[0] == 2;
                    cmdB5.isWindowsAC = b[0] == 2;
                    L.d("rawData", "eco = " + enable);
                    break;
                case 0x13:
                    enable = b[0] == 1;
                    cmdB5.eightHot = enable;
                    L.d("rawData", "eightHot = " + enable);
                    break;
                // The same type byte drives both the air-conditioner mode flags and the ATW flags
                // below. A branch changes only the flags it names. For example, type 3 leaves
                // wind, aux and auxAndHeat at their earlier values, and only types 9, 13 and 14
                // touch aux.
                case 0x14:
                    byte type = b[0];
                    cmdB5.hotcold = type;
                    if (type == 1) {
                        cmdB5.cool = true;
                        cmdB5.hot = true;
                        cmdB5.dry = true;
                        cmdB5.auto = true;
                    } else if (type == 2) {
                        cmdB5.cool = false;
                        cmdB5.dry = false;
                        cmdB5.hot = true;
                        cmdB5.auto = true;
                    } else if (type == 3) {
                        cmdB5.cool = true;
                        cmdB5.dry = false;
                        cmdB5.hot = false;
                        cmdB5.auto = false;
                    } else if (type == 4) {
                        cmdB5.cool = true;
                        cmdB5.dry = false;
                        cmdB5.hot = true;
                        cmdB5.auto = false;
                        cmdB5.wind = true;
                    } else if (type == 5) {
                        cmdB5.cool = true;
                        cmdB5.dry = true;
                        cmdB5.hot = false;
                        cmdB5.auto = false;
                        cmdB5.wind = true;
                    } else if (type == 6) {
                        cmdB5.cool = true;
                        cmdB5.dry = true;
                        cmdB5.hot = true;
                        cmdB5.auto = false;
                        cmdB5.wind = true;
                    } else if (type == 7) {
                        cmdB5.cool = true;
                        cmdB5.dry = false;
                        cmdB5.hot = true;
                        cmdB5.auto = true;
                        cmdB5.wind = true;
                    } else if (type == 8) {
                        cmdB5.cool = true;
                        cmdB5.dry = false;
                        cmdB5.hot = false;
                        cmdB5.auto = true;
                        cmdB5.wind = true;
                    } else if (type == 9) {
                        cmdB5.cool = true;
                        cmdB5.dry = true;
                        cmdB5.hot = true;
                        cmdB5.auto = true;
                        cmdB5.wind = true;
                        cmdB5.aux = true;
                        cmdB5.auxAndHeat = true;
                    } else if (type == 13) {
                        cmdB5.cool = true;
                        cmdB5.dry = true;
                        cmdB5.hot = true;
                        cmdB5.auto = true;
                        cmdB5.wind = true;
                        cmdB5.aux = true;
                        cmdB5.auxAndHeat = false;
                    }else if (type == 14) {
                        cmdB5.cool = true;
                        cmdB5.dry = true;
                        cmdB5.hot = false;
                        cmdB5.auto = true;
                        cmdB5.wind = true;
                        cmdB5.aux = true;
                        cmdB5.auxAndHeat = false;
                        cmdB5.isSpecialAux = true;
                    } else {
                        cmdB5.hot = false;
                        cmdB5.cool = true;
                        cmdB5.dry = true;
                        cmdB5.auto = true;
                    }
                    L.d("rawData", "cool = " + cmdB5.cool + " hot = " + cmdB5.hot + "  dry = " + cmdB5.dry);
                    // Applied to the same byte, type 3 gives cool-only air-conditioner flags but
                    // sets both atwCool and atwDhw. Values outside 0..3 keep the previous atwCool
                    // and atwDhw while still forcing atwHeat to true.
                    byte deviceMode = b[0];
                    cmdB5.atwDeviceMode = deviceMode;
                    cmdB5.atwHeat = true;//所有模式都有制热功能
                    switch (deviceMode) {
                        case 0x00://制热
                            cmdB5.atwCool = false;
                            cmdB5.atwDhw = false;
                            break;
                        case 0x01://淋浴
                            cmdB5.atwCool = false;
                            cmdB5.atwDhw = true;
                            break;
                        case 0x02://制冷
                            cmdB5.atwCool = true;
                            cmdB5.atwDhw = false;
                            break;
                        case 0x03://自动
                            cmdB5.atwCool = true;
                            cmdB5.atwDhw = true;
                            break;

                    }
                    Log.d("rawData", "atwDeviceMode = " + cmdB5.atwDeviceMode + " atwHeat = " + cmdB5.atwHeat
                            + "  atwDhw = " + cmdB5.atwDhw);
                    break;
                // Mapping of values to (leftright, updown): 0→(false, true), 1→(true, true),
                // 2→(false, false), 3→(true, false). Other values change nothing.
                case 0x15:
                    byte direction = b[0];
                    if (direction == 0) {
                        cmdB5.leftrightFan = false;
                        cmdB5.updownFan = true;
                    } else if (direction == 1) {
                        cmdB5.leftrightFan = true;
                        cmdB5.updownFan = true;
                    } else if (direction == 2) {
                        cmdB5.leftrightFan = false;
                        cmdB5.updownFan = false;
                    } else if (direction == 3) {
                        cmdB5.leftrightFan = true;
                        cmdB5.updownFan = false;
                    }
                    L.d("rawData", "leftright = " + cmdB5.leftrightFan);
                    break;
                case 0x2C:
                    byte typeL = b[0];
                    cmdB5.hasBuzzer = typeL != 0;
                    break;
                // Types 0 and 1 give the same result. Type 4 also sets customCarrierFlag2, which
                // no branch clears. Values above 5 or below 0 change nothing.
                case 0x16:
                    byte pcType = b[0];
                    if (pcType == 0) {
                        cmdB5.powerCal = false;
                        cmdB5.powerCalSetting = false;
                        cmdB5.powerCalBCD = true;
                    } else if (pcType == 1) {
                        cmdB5.powerCal = false;
                        cmdB5.powerCalSetting = false;
                        cmdB5.powerCalBCD = true;
                    } else if (pcType == 2) {
                        cmdB5.powerCal = true;
                        cmdB5.powerCalSetting = false;
                        cmdB5.powerCalBCD = true;
                    } else if (pcType == 3) {
                        cmdB5.powerCal = true;
                        cmdB5.powerCalSetting = true;
                        cmdB5.powerCalBCD = true;
                    } else if (pcType == 4) {
                        cmdB5.powerCal = true;
                        cmdB5.customCarrierFlag2 = true;
                        cmdB5.powerCalSetting = false;
                        cmdB5.powerCalBCD = false;
                    } else if (pcType == 5) {
                        cmdB5.powerCal = true;
                        cmdB5.powerCalSetting = true;
                        cmdB5.powerCalBCD = false;
                    }
                    L.d("rawData", "powerCal = " + cmdB5.powerCal + "powerCalSetting = " + cmdB5.powerCalSetting
                            + "powerCalBCD = " + cmdB5.powerCalBCD);
                    break;
                // Types 1 and 2 both give nestCheck only. Types 3 and 4 add the need-change flag,
                // and type 3 clears nestCheck. Values outside 0..4 are ignored.
                case 0x17:
                    byte nest = b[0];
                    if (nest == 0) {
                        cmdB5.nestCheck = false;
                        cmdB5.nestNeedChange = false;
                    } else if (nest == 1) {
                        cmdB5.nestCheck = true;
                        cmdB5.nestNeedChange = false;
                    } else if (nest == 2) {
                        cmdB5.nestCheck = true;
                        cmdB5.nestNeedChange = false;
                    } else if (nest == 3) {
                        cmdB5.nestCheck = false;
                        cmdB5.nestNeedChange = true;
                    } else if (nest == 4) {
                        cmdB5.nestCheck = true;
                        cmdB5.nestNeedChange = true;
                    }
                    L.d("rawData", "nest = " + cmdB5.nestCheck);
                    break;
                case 0x19:
                    cmdB5.dianfure = b[0] == 1;
                    break;
                // strongCool is true for 0 and 1, and strongHot is true for 1 and 3. For example,
                // 2 turns off both and 3 gives strong heat only.
                case 0x1A:
                    byte strong = b[0];
                    if (strong == 0) {
                        cmdB5.strongHot = false;
                        cmdB5.strongCool = true;
                    } else if (strong == 1) {
                        cmdB5.strongHot = true;
                        cmdB5.strongCool = true;
                    } else if (strong == 2) {
                        cmdB5.strongHot = false;
                        cmdB5.strongCool = false;
                    } else if (strong == 3) {
                        cmdB5.strongHot = true;
                        cmdB5.strongCool = false;
                    }
                    break;
                // Auto clearing is on for 1 and 2, and hand clearing for 2 and 3.
                case 0x1F:
                    byte humidity = b[0];
                    if (humidity == 0) {
                        cmdB5.hasAutoClearHumidity = false;
                        cmdB5.hasHandClearHumidity = false;
                    } else if (humidity == 1) {
                        cmdB5.hasAutoClearHumidity = true;
                        cmdB5.hasHandClearHumidity = false;
                    } else if (humidity == 2) {
                        cmdB5.hasAutoClearHumidity = true;
                        cmdB5.hasHandClearHumidity = true;
                    } else if (humidity == 3) {
                        cmdB5.hasAutoClearHumidity = false;
                        cmdB5.hasHandClearHumidity = true;
                    }
                    break;
                case 0x1E:
                    cmdB5.hasION = b[0] == 1;
                    break;
                case 0x24:
                    cmdB5.lightType = b[0];
                    break;
                // Each byte is a half-degree count reduced by integer division: 34 gives 17, 60
                // gives 30, and 35 also gives 17. A payload shorter than 6 bytes throws after the
                // earlier assignments have been made. For example, with 3 bytes, cool down/up and
                // auto down are set before b[3] fails.
                case 0x25:
                    cmdB5.cool_adjust_down_temp = b[0] / 2;
                    cmdB5.cool_adjust_up_temp = b[1] / 2;
                    cmdB5.auto_adjust_down_temp = b[2] / 2;
                    cmdB5.auto_adjust_up_temp = b[3] / 2;
                    cmdB5.hot_adjust_down_temp = b[4] / 2;
                    cmdB5.hot_adjust_up_temp = b[5] / 2;
                    // With no seventh byte, the flag falls back to the auto lower-limit byte being
                    // non-zero.
                    if (b.length > 6) {
                        cmdB5.isHavePoint = b[6] != 0;
                    } else {
                        cmdB5.isHavePoint = b[2] != 0;
                    }
                    break;
                case 0x32:
                    cmdB5.isTwins = b[0] == 1;
                    break;
                case 0x33:
                    cmdB5.isFourDirection = b[0] == 1;
                    break;
                // Inverted: self-check is enabled only for the value 0.
                case 0x34:
                    cmdB5.selfcheck = b[0] == 0;
                    break;
            }
        }
    }

    @Override
    public String toString() {
        return DynamicToStringUtil.basicTypeToString(this);
    }

    /**
     * Returns the raw 0x02/0x14 type byte, which is 0 until such a record is parsed.
     */
    public int getDeviceType() {
        return hotcold;
    }

    /**
     * Returns the first parsed response as hex text, or null when nothing has been parsed into
     * this object.
     */
    public String getB5HexStringRecord() {
        return mB5HexStringRecord;
    }

    public void setB5HexStringRecord(String b5HexStringRecord) {
        mB5HexStringRecord = b5HexStringRecord;
    }

    /**
     * Returns the latest response parsed after the first one, or null when fewer than two have
     * been parsed.
     */
    public String getB5HexStringRecord2() {
        return mB5HexStringRecord2;
    }

    public void setB5HexStringRecord2(String b5HexStringRecord2) {
        mB5HexStringRecord2 = b5HexStringRecord2;
    }

    public boolean isContainAuxOrAuxHeat() {
        return aux || auxAndHeat;
    }

    /**
     * Needs both a 0x00/0x4D value of 0x01 and power-calculation type 4 from 0x02/0x16.
     */
    public boolean isCustomForCarrier() {
        return customCarrierFlag1 && customCarrierFlag2;
    }

    public boolean isWindowsAC() {
        return isWindowsAC;
    }

    public boolean isSpecialAux() {
        return isSpecialAux;
    }

    /**
     * Needs a 0x00/0xC2 record to have arrived and its value to be 1. This method shares its name
     * with the public field but adds the enable check.
     */
    public boolean isOneWithMult() {
        return enableOneWithMultCmd && isOneWithMult;
    }
}
