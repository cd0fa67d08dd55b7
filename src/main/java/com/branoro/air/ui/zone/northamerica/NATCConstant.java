/*
 * Holds fixed integer codes for thermostat modes, fan speeds, weekdays, schedule and quick-change
 * slots, plus default heat and cool temperatures for the Home, Away and Sleep presets and vacation
 * schedules. It also has one static helper that picks a setpoint by mode. The class keeps no
 * state; callers compare these values with what the device model reports.
 */
package com.branoro.air.ui.zone.northamerica;

public class NATCConstant {

    /**
     * Mode codes start at 1. The fan screen compares them with the model's mode index to decide
     * what is selectable and what is masked.
     */
    public static final int MODE_AUTO_INDEX = 1;
    public static final int MODE_COOL_INDEX = 2;
    public static final int MODE_DRY_INDEX = 3;
    public static final int MODE_HEAT_INDEX = 4;
    public static final int MODE_FAN_INDEX = 5;
    public static final int MODE_EMERGENCY_INDEX = 6;
    public static final int MODE_POWER_OFF_INDEX = 7;

    /**
     * Fan speed codes run from 1 to 4, with Auto last. They are the values stored as each fan
     * option's int value and sent through the model.
     */
    public static final int FAN_LOW_INDEX = 1;
    public static final int FAN_MED_INDEX = 2;
    public static final int FAN_HIGH_INDEX = 3;
    public static final int FAN_AUTO_INDEX = 4;

    public static final int FAN_LOW = 30;
    public static final int FAN_MED = 60;
    public static final int FAN_HIGH = 90;

    /**
     * Weekday codes are 0-based and start with Monday.
     */
    public static final int MON = 0;
    public static final int TUE = 1;
    public static final int WED = 2;
    public static final int THU = 3;
    public static final int FRI = 4;
    public static final int SAT = 5;
    public static final int SUN = 6;

    public static final int SCHEDULE_MODE_HOME = 0;
    public static final int SCHEDULE_MODE_AWAY = 1;
    public static final int SCHEDULE_MODE_SLEEP = 2;
    public static final int SCHEDULE_MODE_CUSTOM = 3;

    public static final int SCHEDULE_VACATION_DEFAULT_COOL_TEMP = 77;
    public static final int SCHEDULE_VACATION_DEFAULT_HEAT_TEMP = 68;

    public static final String AVAILABLE_CHAR_LIST_FOR_INPUT = "1234567890";

    public static final int QUICK_CHANGE_HOME_INDEX = 0;
    public static final int QUICK_CHANGE_AWAY_INDEX = 1;
    public static final int QUICK_CHANGE_SLEEP_INDEX = 2;

    public static final String COMFORT_PRESETS_HOME = "Home";
    public static final int COMFORT_PRESETS_HOME_HEAT_TEMP = 68;
    public static final int COMFORT_PRESETS_HOME_COOL_TEMP = 77;

    public static final String COMFORT_PRESETS_AWAY = "Away";
    public static final int COMFORT_PRESETS_AWAY_HEAT_TEMP = 62;
    public static final int COMFORT_PRESETS_AWAY_COOL_TEMP = 82;

    public static final String COMFORT_PRESETS_SLEEP = "Sleep";
    public static final int COMFORT_PRESETS_SLEEP_HEAT_TEMP = 70;
    public static final int COMFORT_PRESETS_SLEEP_COOL_TEMP = 79;

    /**
     * Auto mode and every mode other than cool yield the heat value; only cool yields the cool
     * value. For example, getTempSet(68, 77, 2, x) returns 77, while modes 1 and 4 both return 68.
     */
    public static float getTempSet(float heatTempAUTOMode, float coolTempAUTOMode, int modeIndex, boolean getLast) {
        if (modeIndex == MODE_AUTO_INDEX) {
            return heatTempAUTOMode;
        }
        if (modeIndex == MODE_COOL_INDEX) {
            return coolTempAUTOMode;
        }
        return heatTempAUTOMode;
    }
}
