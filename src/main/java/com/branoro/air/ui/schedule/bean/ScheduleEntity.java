/*
 * Carries one cloud schedule together with transient views derived from repeatValue. parseWeek
 * caches the weekday flags, the UI repeat type and the once-only date. ensureParsed rebuilds that
 * cache lazily whenever a derived getter finds repeatValue changed, so callers may set repeatValue
 * directly without reparsing. setupEntity normalises the times of a power-off-only schedule by
 * copying the end time into the start fields. The enums supply the exact strings that the string
 * fields hold.
 */
package com.branoro.air.ui.schedule.bean;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

/**
 * 云端日程（/orac-airapp/os/schedule/*）。请求体由 Gson 按字段写出，列表由 fastjson 按 setter 读入。
 * <p>
 * repeatValue 有两种形式：重复日程是 7 位 "0"/"1"，从周日开始（与 week_day_abbreviation 同序），
 * 例如 "0111110" 为周一到周五；一次性日程是日期 "yyyy-MM-dd"。
 * 由它解析出的星期勾选、界面重复类型和一次性日期只在本地用，不参与传输。
 */
public class ScheduleEntity implements Serializable {

    /**
     * Transient fields are skipped by Java serialization and come back as defaults. A deserialized
     * copy therefore starts with isParsed false and reparses on first use.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 设备类型
     */
    public enum ApplianceType {
        /**
         * Each enum's value is the string stored in the matching field. The dehumidifier's value
         * is "A1", not its constant name.
         */
        AC("AC"),//空调
        DEHUMIDIFIER("A1");//除湿机

        private final String value;

        ApplianceType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 空调模式，setting 中 "mode" 的值
     */
    public enum AcMode {
        AUTO("AUTO"),
        COOL("COOL"),
        DRY("DRY"),
        HEAT("HEAT"),
        FAN("FAN");

        private final String value;

        AcMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 除湿机模式，setting 中 "mode" 的值
     */
    public enum A1Mode {
        SET("SET"),//设定除湿
        CONTINUITY("CONTINUITY"),//连续除湿
        SMART("SMART"),//智能除湿
        DRY_CLOTHES("DRY_CLOTHES"),//干衣
        SILENT("SILENT");//静音

        private final String value;

        A1Mode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 空调特殊功能，setting 中 "feature" 的值
     */
    public enum FeatureType {
        SLEEP_CURVE("SLEEP_CURVE"),//睡眠曲线
        IECO("IECO");

        private final String value;

        FeatureType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 开机或关机。只开或只关（enableDuration 为 "false"）时，startHour/startMin 就是这一个动作的时间
     */
    public enum PowerAction {
        /**
         * setupEntity compares powerAction with POWER_OFF's value, so the stored string must match
         * it exactly.
         */
        POWER_ON("POWER_ON"),
        POWER_OFF("POWER_OFF");

        private final String value;

        PowerAction(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 重复或一次性
     */
    public enum RepeatType {
        REPEAT("REPEAT"),
        ONLY_ONCE("ONLY_ONCE");

        private final String value;

        RepeatType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 启用状态
     */
    public enum Status {
        OPEN("OPEN"),
        CLOSED("CLOSED");

        private final String value;

        Status(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 界面重复类型（getUIRepeatType）
     */
    private static final int UI_REPEAT_NONE = 0;//一次性日期或无
    private static final int UI_REPEAT_EVERY_DAY = 1;//* 每天
    private static final int UI_REPEAT_WEEK_DAY = 2;//^ 周一到周五
    private static final int UI_REPEAT_CUSTOM = 3;//# 自定义
    /**
     * parseWeek compares the 7-digit string exactly with these two. Any other pattern of 0s and
     * 1s, all zeros included, counts as custom.
     */
    private static final String REPEAT_VALUE_EVERY_DAY = "1111111";
    private static final String REPEAT_VALUE_WEEK_DAY = "0111110";

    private String id;
    private String applianceId;
    private String sn;
    private String applianceType;
    private String userId;
    private String appId;
    private String zoneId;
    private String label;
    /**
     * 设备参数 json：空调 mode/temperature/windSpeed/feature/ptc，除湿机 mode/humidity/windSpeed
     */
    private String setting;
    private String powerAction;
    /**
     * "true"：同时设定开和关（start 开，end 关）；"false"：只开或只关
     */
    private String enableDuration;
    private String repeatType;
    private String repeatValue;
    private String status;
    /**
     * No range checks are made. The format methods pad values to two digits but do not clamp them.
     */
    private int startHour;
    private int startMin;
    private int endHour;
    private int endMin;

    /**
     * 列表勾选状态，仅界面使用
     */
    private transient boolean isSelected;
    /**
     * 由 repeatValue 解析，见 parseWeek()
     */
    private transient boolean isParsed;
    /**
     * The repeatValue this cache was built from. ensureParsed compares it with the current value.
     */
    private transient String parsedRepeatValue;
    /**
     * Null for a date or an unrecognised repeatValue, so callers of getWeekSelected must
     * null-check it.
     */
    private transient boolean[] weekSelected;
    private transient int uiRepeatType;
    /**
     * These stay 0 unless repeatValue has the date shape.
     */
    private transient int onlyOnceDateYear;
    private transient int onlyOnceDateMonth;
    private transient int onlyOnceDateDay;

    /**
     * 解析 repeatValue：7 位星期串得到每天是否勾选和界面重复类型，日期得到一次性日期
     */
    public void parseWeek() {
        // Every derived field is reset first. A value matching neither form, null included, then
        // leaves no array, type 0 and a zero date instead of stale results.
        weekSelected = null;
        uiRepeatType = UI_REPEAT_NONE;
        onlyOnceDateYear = 0;
        onlyOnceDateMonth = 0;
        onlyOnceDateDay = 0;
        String value = repeatValue;
        // Only the shape is checked, so "0000-99-99" passes and gives month 99. The fields are
        // read at fixed offsets: year 0–4, month 5–7, day 8–10.
        if (value != null && value.matches("\\d{4}-\\d{2}-\\d{2}")) {
            onlyOnceDateYear = Integer.parseInt(value.substring(0, 4));
            onlyOnceDateMonth = Integer.parseInt(value.substring(5, 7));
            onlyOnceDateDay = Integer.parseInt(value.substring(8, 10));
        } else if (value != null && value.matches("[01]{7}")) {
            weekSelected = new boolean[7];
            for (int i = 0; i < 7; i++) {
                // Index 0 is the first character, Sunday. For example, "0111110" gives true at
                // indices 1 to 5 only.
                weekSelected[i] = value.charAt(i) == '1';
            }
            if (REPEAT_VALUE_EVERY_DAY.equals(value)) {
                uiRepeatType = UI_REPEAT_EVERY_DAY;
            } else if (REPEAT_VALUE_WEEK_DAY.equals(value)) {
                uiRepeatType = UI_REPEAT_WEEK_DAY;
            } else {
                uiRepeatType = UI_REPEAT_CUSTOM;
            }
        }
        // Records the parsed value, null included. Objects.equals then matches a null repeatValue,
        // so it is not reparsed on every call.
        parsedRepeatValue = value;
        isParsed = true;
    }

    /**
     * 云端读入的日程没有调用过 parseWeek，repeatValue 变了也要重新解析
     */
    private void ensureParsed() {
        // Reparses when the cache was never built, as for an object read from the cloud or
        // deserialized, or when repeatValue has changed since the last parse.
        if (!isParsed || !Objects.equals(parsedRepeatValue, repeatValue)) {
            parseWeek();
        }
    }

    /**
     * 按开关动作整理时间：只关时，唯一的时间（start）取关机时间（end）
     */
    public void setupEntity() {
        // Applies only to a single power-off action. isEnableDuration must be false (null or any
        // text but case-insensitive "true") and powerAction must be POWER_OFF. For example, an end
        // of 22:30 becomes the start, and the end fields keep their values.
        if (!isEnableDuration() && PowerAction.POWER_OFF.getValue().equals(powerAction)) {
            startHour = endHour;
            startMin = endMin;
        }
    }

    /**
     * 一次性日期，月份从 1 开始
     */
    public void setOnlyOnceDate(int year, int month, int day) {
        // Each part is zero-padded, so month 3 becomes "03". The month and day are not validated,
        // and a year above 9999 gives five digits, which parseWeek rejects, leaving the date
        // fields 0. Locale.ENGLISH keeps the digits ASCII so the date pattern can match.
        repeatValue = String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month, day);
        parseWeek();
    }

    /**
     * @return 从周日开始的 7 天是否勾选；一次性日程为 null
     */
    public boolean[] getWeekSelected() {
        // Returns the cached array itself, not a copy. Changes made through it stay until the next
        // reparse.
        ensureParsed();
        return weekSelected;
    }

    /**
     * @return 1 每天，2 周一到周五，3 自定义，0 一次性
     */
    public int getUIRepeatType() {
        ensureParsed();
        return uiRepeatType;
    }

    /**
     * Like the other derived getters, this reparses first if needed. It is 0 for a repeating
     * schedule.
     */
    public int getOnlyOnceDateYear() {
        ensureParsed();
        return onlyOnceDateYear;
    }

    public int getOnlyOnceDateMonth() {
        ensureParsed();
        return onlyOnceDateMonth;
    }

    public int getOnlyOnceDateDay() {
        ensureParsed();
        return onlyOnceDateDay;
    }

    /**
     * @return 开始时间 HH:mm
     */
    public String getLocalTime() {
        // For example, hour 7 and minute 5 give "07:05".
        return String.format(Locale.ENGLISH, "%02d:%02d", startHour, startMin);
    }

    /**
     * @return 结束时间 HH:mm
     */
    public String getEndLocalTime() {
        return String.format(Locale.ENGLISH, "%02d:%02d", endHour, endMin);
    }

    public boolean isEnableDuration() {
        // True only for "true" in any letter case; null or any other text gives false.
        return Boolean.parseBoolean(enableDuration);
    }

    public void setEnableDuration(String enableDuration) {
        this.enableDuration = enableDuration;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getApplianceType() {
        return applianceType;
    }

    public void setApplianceType(String applianceType) {
        this.applianceType = applianceType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public String getPowerAction() {
        return powerAction;
    }

    public void setPowerAction(String powerAction) {
        this.powerAction = powerAction;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public String getRepeatValue() {
        return repeatValue;
    }

    /**
     * Setting this alone is enough for the derived getters, which notice the change and reparse.
     * repeatType is not updated to match.
     */
    public void setRepeatValue(String repeatValue) {
        this.repeatValue = repeatValue;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMin() {
        return endMin;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }
}
