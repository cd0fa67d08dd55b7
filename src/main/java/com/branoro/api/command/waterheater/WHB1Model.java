/*
 * Holds water heater capability and setting flags and fills them from a reply frame. toModel drops
 * the header and the last byte and checks for a 0xB1, 0xB0 or 0xB5 first byte. It then walks id,
 * type, result, length records and hands each non-empty one to setFuncEnable, which writes into
 * this same instance. WHB1Response parses each reply into a fresh model, and WHB0Request reads the
 * flag bits and heat recovery status back when building a settings frame. toObject returns null
 * and toBytes an empty array, so toModel is the only parsing path.
 */
package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;
import com.branoro.util.Utils;

import java.util.Arrays;

public class WHB1Model extends FactoryDataBody {

    private static final String TAG = "WHB1Model";
    private boolean isNewVersionWaterHeater = false;//是否是新版热水器
    /**
     * Maximum holiday days, already multiplied by 5 from the raw 0x12 value.
     */
    private int holidayMax;
    private int holidayMin;
    private int timerStepGap;
    private boolean enableEconomyMode = true;//新版热水器固定为true
    private boolean enableEHeaterMode = true;
    /**
     * Set from bit 0 of record 0x15. isACHeaterPriority below is the setting itself, taken from
     * bit 0 of record 0x10.
     */
    private boolean enableACHeaterPriority;
    private boolean isACHeaterPriority;

    /**
     * Record 0x16 sets this for any nonzero value and sets heatRecoveryStatus only for 2.
     */
    private boolean enableHeatRecovery = false;//余热回收

    private boolean heatRecoveryStatus = false;//余热回收状态

    public boolean isEnableHeatRecovery() {
        return enableHeatRecovery;
    }

    public void setEnableHeatRecovery(boolean enableHeatRecovery) {
        this.enableHeatRecovery = enableHeatRecovery;
    }

    public boolean isHeatRecoveryStatus() {
        return heatRecoveryStatus;
    }

    public void setHeatRecoveryStatus(boolean heatRecoveryStatus) {
        this.heatRecoveryStatus = heatRecoveryStatus;
    }


    public boolean isEnableEconomyMode() {
        return enableEconomyMode;
    }

    public void setEnableEconomyMode(boolean enableEconomyMode) {
        this.enableEconomyMode = enableEconomyMode;
    }

    public boolean isEnableEHeaterMode() {
        return enableEHeaterMode;
    }

    public void setEnableEHeaterMode(boolean enableEHeaterMode) {
        this.enableEHeaterMode = enableEHeaterMode;
    }

    public boolean isEnableACHeaterPriority() {
        return enableACHeaterPriority;
    }

    public void setEnableACHeaterPriority(boolean enableACHeaterPriority) {
        this.enableACHeaterPriority = enableACHeaterPriority;
    }

    public boolean isACHeaterPriority() {
        return isACHeaterPriority;
    }

    public void setACHeaterPriority(boolean ACHeaterPriority) {
        isACHeaterPriority = ACHeaterPriority;
    }

    public boolean isHighTempReminder() {
        return isHighTempReminder;
    }

    public void setHighTempReminder(boolean highTempReminder) {
        isHighTempReminder = highTempReminder;
    }

    public boolean isMaintenanceReminder() {
        return isMaintenanceReminder;
    }

    public void setMaintenanceReminder(boolean maintenanceReminder) {
        isMaintenanceReminder = maintenanceReminder;
    }

    private boolean isHighTempReminder;
    private boolean isMaintenanceReminder;

    /**
     * Bits 3 and 4 of record 0x10, each stored as 0 or 1; WHB0Request shifts them back into place.
     */
    private byte bit3, bit4;

    public boolean isNewVersionWaterHeater() {
        return isNewVersionWaterHeater;
    }

    public void setNewVersionWaterHeater(boolean newVersionWaterHeater) {
        isNewVersionWaterHeater = newVersionWaterHeater;
    }

    public int getHolidayMax() {
        return holidayMax;
    }

    public void setHolidayMax(int holidayMax) {
        this.holidayMax = holidayMax;
    }

    public int getHolidayMin() {
        return holidayMin;
    }

    public void setHolidayMin(int holidayMin) {
        this.holidayMin = holidayMin;
    }

    public int getTimerStepGap() {
        return timerStepGap;
    }

    public void setTimerStepGap(int timerStepGap) {
        this.timerStepGap = timerStepGap;
    }

    public byte getBit3() {
        return bit3;
    }

    public byte getBit4() {
        return bit4;
    }

    @Override
    public Object toObject(byte[] bytes) {
        return null;
    }

    /**
     * Parses into and returns this object, not a copy. Any exception is caught and printed, so a
     * malformed frame yields the model with whatever fields were set before the failure.
     */
    public WHB1Model toModel(byte[] result) {
        L.d(TAG, "b1 result = " + Arrays.toString(Utils.parseBytes2HexStr(result)));
        byte[] realResult = null;

        try {
            // 只截取有用的数据
            realResult = Arrays.copyOfRange(result, HEAD_LENGTH, result.length - 1);
            L.i(TAG, "  realResult = " + WHB1Model.printHexString(result));
            // Any other first byte skips parsing and returns the model unchanged.
            if (realResult[0] == (byte) 0xB1 || realResult[0] == (byte) 0xB0 || realResult[0] == (byte) 0xB5) {
                int index = 0;
                // Records are id, type, result, length, then value bytes. index points at the length
                // byte, so the first record begins at byte 2. The next length is at index + len +
                // 4, so 5 becomes 10 for len 1.
                index = 5;
                while (index < realResult.length) {
                    byte id = realResult[index - 3];
                    byte type = realResult[index - 2];
                    byte executeResult = realResult[index - 1];
                    byte len = realResult[index];
                    // Lengths 0 and 0x80 to 0xFF (negative as a signed byte) skip setFuncEnable,
                    // but index still moves past them using the unsigned length.
                    if (len > 0) {
                        byte[] data = new byte[len];
                        for (int i = 0; i < len; i++) {
                            // Value bytes past the end read as 0, so a truncated last record is
                            // still applied, zero-padded.
                            if ((index + i + 1) < realResult.length) {
                                data[i] = realResult[index + i + 1];
                            } else {
                                data[i] = 0;
                            }
                        }
                        setFuncEnable(executeResult, type, id, data, this);
                    }
                    // The mask keeps lengths above 127 positive: 0x90 moves index forward by 148,
                    // not backwards.
                    index = index + (len & 0xFF) + 2 + 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.d(TAG, this.toString());
        return this;
    }

    /**
     * Only records whose result byte is 0x00 and whose type is 0x00 change the model, and id selects
     * the field. Null or empty data is ignored.
     */
    private void setFuncEnable(byte executeResult, byte type, byte id, byte[] data, WHB1Model waterHeaterModel) {
        if (data == null || data.length == 0) {
            return;
        }
        // A nonzero result byte leaves the model as it was.
        if (executeResult == (byte) 0x00) {
            L.d(TAG, "\u6267\u884c\u7ed3\u679c = " + (int) executeResult + "  d1 = " + (int) type + "  d2 = "
                    + FactoryDataBody.printHexString(id) + "  data = " + (int) data[0]);
            byte byteData = 0x00;
            switch (type) {

                case (byte) 0x00:
                    switch (id) {
                        case (byte) 0x10: //ACF热水优先
                            // For example, data 0x1D (bits 0, 2, 3, 4) gives AC priority on, high
                            // temperature reminder off, maintenance reminder on, bit3 1 and bit4
                            // 1.
                            waterHeaterModel.isACHeaterPriority = (data[0] & 0x01) == 0x01;
                            waterHeaterModel.isHighTempReminder = ((data[0] & 0x02) >> 1) == 0x01;
                            waterHeaterModel.isMaintenanceReminder = ((data[0] & 0x04) >> 2) == 0x01;
                            waterHeaterModel.bit3 = (byte) (((data[0]) & 0x08) >> 3);
                            waterHeaterModel.bit4 =(byte) (((data[0]) & 0x10) >> 4);

                            break;

                        case (byte) 0x11:
                            // Only exactly 0x01 marks a new version; 0x02 or 0xFF give false.
                            waterHeaterModel.isNewVersionWaterHeater = (data[0] == 0x01);
                            break;
                        case (byte) 0x12://快捷度假最多天数
                            // Reads the byte unsigned and multiplies by 5: 0x06 gives 30 days and
                            // 0xC8 gives 1000 rather than a negative number.
                            waterHeaterModel.holidayMax =(data[0] & 0xFF) * 5;
                            break;
                        case (byte) 0x13://快捷度假最少天数
                            // The mask reads the byte as 0 to 255.
                            waterHeaterModel.holidayMin = (data[0] &0xFF);
                            break;
                        case (byte) 0x14://定时设置最小间隔
                            waterHeaterModel.timerStepGap = (data[0] &0xFF);
                            break;
                        case (byte) 0x15://使能相关
                            byteData = data[0];
                            // Only bit 0 is read; the other bits of this byte are ignored.
                            waterHeaterModel.enableACHeaterPriority = ((byteData & 0x01) == 0x01);
                            break;
                        case (byte) 0x16://使能相关
                            byteData = data[0];
                            // 0 clears both flags, 2 sets both, and any other value such as 1
                            // enables heat recovery with status false.
                            waterHeaterModel.enableHeatRecovery = ((byteData & 0xFF) != 0);
                            waterHeaterModel.heatRecoveryStatus = ((byteData & 0xFF) == 2);
                            break;
                    }
                default:
                    break;
            }
        }
    }


    /**
     * Leaves out enableACHeaterPriority, enableHeatRecovery, heatRecoveryStatus, bit3 and bit4, so
     * logs do not show them.
     */
    @Override
    public String toString() {
        return "WHB1Model {" +
                "isACHeaterPriority=" + isACHeaterPriority +
                ", isHighTempReminder=" + isHighTempReminder +
                ", isMaintenanceReminder=" + isMaintenanceReminder +
                ", isNewVersionWaterHeater=" + isNewVersionWaterHeater +
                ", holidayMax=" + holidayMax +
                ", holidayMin=" + holidayMin +
                ", timerStepGap=" + timerStepGap +
                ", enableEconomyMode=" + enableEconomyMode +
                ", enableEHeaterMode=" + enableEHeaterMode +
                '}';
    }

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {

    }
}
