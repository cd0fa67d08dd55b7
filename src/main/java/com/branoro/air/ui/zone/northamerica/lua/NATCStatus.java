/*
 * Holds one device status report given as JSON text and exposes it two ways: as raw key lookups
 * and as a typed bean. A caller stores the text with setStatus and then calls initStatusEntity.
 * That method parses the same text once with Gson into a JsonObject, which getValueByKey reads,
 * and once with fastjson into a StatusBean, which getStatusEntity returns. setStatus parses
 * nothing, so until initStatusEntity runs, both views still reflect the previous text or are null.
 * Parse and lookup failures are printed and logged rather than thrown, so callers see stale or
 * default values instead of exceptions.
 */
package com.branoro.air.ui.zone.northamerica.lua;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.branoro.util.L;

/**
 * Three fields describe one report: the raw text, its Gson tree and its fastjson bean. Only
 * initStatusEntity brings them into agreement, and setStatus or setStatusEntity can each change
 * one of them without the others.
 */
public class NATCStatus {
    /**
     * Key name that StatusBean has no property for, so fastjson drops it when building the bean
     * while the Gson tree keeps it. Its value can therefore be read only through getValueByKey,
     * which returns it as text, or an empty string when the report lacks it.
     */
    public static final String KEY_SUPPORT_0_POINT_01_PRECISION = "support_0.01_precision_follow_sense";
    /**
     * Gson view of the last text that parsed as a JSON object. It is null until initStatusEntity
     * gets past its first step, and a later failed parse leaves the previous tree here.
     */
    private JsonObject jsonObject;
    /**
     * Raw JSON text as supplied. Only initStatusEntity reads it, so changing it alone leaves
     * jsonObject and statusEntity describing the older report.
     */
    private String status;
    /**
     * Typed view built by fastjson from status. It is null until a parse reaches the fastjson step
     * or setStatusEntity supplies one.
     */
    private StatusBean statusEntity;

    /**
     * May return newer text than jsonObject and statusEntity were built from, if initStatusEntity
     * has not run since the last setStatus.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Stores the text only. Call initStatusEntity afterward so that getValueByKey and
     * getStatusEntity answer from this report.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns null when no parse has reached the fastjson step and no bean was set, so callers
     * must check before reading properties.
     */
    public StatusBean getStatusEntity() {
        return statusEntity;
    }

    /**
     * Replaces the bean alone. jsonObject and status keep their old content, so getValueByKey may
     * then answer from a different report than this bean.
     */
    public void setStatusEntity(StatusBean statusEntity) {
        this.statusEntity = statusEntity;
    }

    /**
     * Parses status twice inside one try block, Gson first and fastjson second. If status is null,
     * is not JSON, or is a top-level array or primitive, the Gson step throws and the fastjson
     * step never runs, so both views keep their previous values. If Gson succeeds but fastjson
     * fails, jsonObject is updated while statusEntity still holds the older bean.
     */
    public void initStatusEntity() {
        try {
            // getAsJsonObject throws IllegalStateException for a top-level array or primitive, for
            // example the text [1,2]. That ends the method before statusEntity is touched.
            jsonObject = JsonParser.parseString(status).getAsJsonObject();
            // fastjson creates a fresh StatusBean, which runs the field initializers, then fills
            // each property whose key is present. Absent keys keep the initializer value: a report
            // without device_type yields -1 there, and one without mode yields 0.
            statusEntity = JSON.parseObject(status, StatusBean.class);
        }catch (Exception e) {
            // The failure is swallowed: the stack trace goes to standard error, the message goes
            // to the debug log, and the method returns normally with whatever state the steps
            // before the failure left.
            e.printStackTrace();
            L.d("NATCStatus", e.getMessage());
        }
    }

    /**
     * Reads one top-level key from the Gson tree and returns it as text: a number such as 1 comes
     * back as "1", a string as itself, and true as "true". Every failure returns an empty string,
     * so an empty result cannot tell an absent key from a key whose value is an empty string.
     * Nested keys are not searched.
     */
    public String getValueByKey(String key) {
        try {
            // get returns null for an absent key, and jsonObject is null before the first
            // successful parse; either case throws NullPointerException here. A JSON null, an
            // object, or an array that does not hold exactly one element makes getAsString throw
            // instead. All of these land in the catch.
            return jsonObject.get(key).getAsString();
        }catch (Exception e) {
            // Each miss is printed and logged on every call, so repeated lookups of an absent key
            // produce repeated stack traces.
            e.printStackTrace();
            L.d("NATCStatus", e.getMessage());
            // Shared fallback for every failure above, including an absent key and an unparsed
            // report.
            return "";
        }
    }

    /**
     * Bean that fastjson fills from the status JSON through its public setters. Each property is
     * named after the key it receives, underscores included, so renaming a setter changes which
     * key fills it. Keys with no matching property, such as KEY_SUPPORT_0_POINT_01_PRECISION, are
     * kept only in the Gson tree. The setters store values as given, with no range or null check.
     * fastjson builds the bean through its implicit no-argument constructor.
     */
    public static class StatusBean {
        /**
         * Int properties without an initializer read 0 both when the report says 0 and when it
         * omits the key, so 0 alone does not prove the key was present. getValueByKey can tell the
         * two cases apart, because it returns an empty string for the missing key.
         */
        private int refrigerant_leakage_alarm_status;
        private int quick_change_new_function_tag;
        private int temp_limit_function_tag;
        private int wind_speed_tag;
        private int ptc_status;
        /**
         * Starts at -1 rather than 0, so an omitted key stays distinguishable from a reported 0.
         * Code testing this property must allow for -1.
         */
        private int device_type = -1;
        private int has_cool_humidity_function;
        private int cool_humidity_function;
        /**
         * A float, so fractional readings survive parsing. The screen sensor values further down
         * are ints by contrast.
         */
        private float high_precision_temp_sensor_value;
        private int display_ota_status;
        /**
         * This and dry_remain_time have their setters declared ahead of their getters. fastjson
         * pairs accessors by name, not position.
         */
        private int dry_time_interval;
        private int dry_remain_time;
        private int reach_temperature_stop_wind_tag;
        /**
         * Defaults to -1 for an omitted key, as device_type does.
         */
        private int zero_cross_prompt = -1;
        private int outdoor_compressor_operating_status;
        private int ptc_type;
        private int support_mode_off;
        private int support_mode_auto;
        private int support_mode_heat;
        private int support_mode_cool;
        private int support_mode_ptc;
        private int support_mode_urgency_heat;
        private int support_mode_fan;
        /**
         * This and the next five properties all default to -1, so an omitted key reads as -1,
         * never as a plausible-looking 0 index or scene.
         */
        private int current_quick_change_scene = -1;
        private int quick_change_scene = -1;
        private int history_setting_mode = -1;
        private int current_execute_weekly_time_index = -1;
        private int wait_execute_weekly_time_index = -1;
        private int current_execute_vacation_index = -1;
        private int auto_mode_actual_operating_status;
        private int indoor_fan_run_status;
        private int separate_ptc_mode_switch;
        private int communication_type_tag;
        private int smart_dry_switch;
        private int reach_temp_stop_fan;
        /**
         * Stored apart from its siblings byte0 to byte2 further down. Declaration order does not
         * matter, since fastjson matches by name. The bean keeps the four parts as separate ints
         * and does not combine them.
         */
        private int vacation_entry_time_byte3;
        /**
         * A separate property from control_function_set_temperature_lower_limit. Each is filled
         * only from its own key, so one being set says nothing about the other.
         */
        private int set_temperature_lower_limit;
        private int temperature_unit;
        /**
         * Filled only from its own key, independently of set_temperature_upper_limit.
         */
        private int control_function_set_temperature_upper_limit;
        private int power_off_time_value;
        private int power_on_time_value;
        private int right_fan_wind_speed_gear;
        /**
         * byte0 to byte2 sit here while byte3 sits above. All four are plain ints with no combined
         * value.
         */
        private int vacation_entry_time_byte0;
        private int vacation_entry_time_byte1;
        private int vacation_entry_time_byte2;
        private int fresh_air_auto_off_co2_concentration_high;
        private int fresh_air_mode;
        private int out_formaldehyde;
        private int humidification_auto_on;
        /**
         * The digit is part of the key name, and the property must keep it for fastjson to fill
         * it.
         */
        private int temperature8_heat;
        private int up_vertical_wind_deflector_target_angel;
        private int holiday_mode_mcu_switch;
        private int force_cool;
        private int child_sleep;
        private int dry_clean;
        private int holiday_mode_setting_mode;
        private int auto_dust_removal;
        private int fresh_air_set_wind_speed;
        private int leave_home_mode;
        private int version;
        private int holiday_mode_setting_humidity;
        private int comfortable_fresh_air_t4;
        /**
         * A String, unlike most properties here, so the value is kept as text. An absent key
         * leaves it null rather than 0, so callers must check for null before comparing.
         */
        private String water_model_temperature_auto;
        private int dust_removal_auto_off_pm25_concentration_low;
        private int even_wind_mode;
        private int nobody_energy_saving;
        private int no_wind_sense;
        private int moisture_proof_function;
        private int know_cool_heat;
        private int right_vertical_swing_wind;
        private int vertical_swing_wind;
        /**
         * The only double in the bean, so fractional set temperatures survive parsing; temperature
         * itself is an int.
         */
        private double holiday_mode_setting_temperature;
        private int sleep;
        private int electronic_fast_check;
        private int digital_display;
        private int down_fan_wind_speed_gear;
        private int humidification_auto_off;
        private int holiday_mode;
        private int gear_function;
        /**
         * An int, so it holds only whole values. high_precision_temp_sensor_value and
         * holiday_mode_setting_temperature are the properties typed to hold fractions.
         */
        private int temperature;
        private int sub_device_fresh_air_switch;
        private int surround_wind;
        /**
         * Text, not a number. It stays null when the report omits the key, so compare with a
         * constant on the left or check for null first.
         */
        private String power;
        private int long_lasting_deodorization;
        private int manual_dry;
        private int manual_dust_removal;
        private int horizontal_swing_wind;
        private int scene_id;
        private int ptc_load;
        private int target_humidity;
        private int static_pressure_value;
        private int prevent_straight_wind;
        /**
         * Text, and null when the key is absent.
         */
        private String wait_clean;
        private int force_auto;
        private int dust_removal_auto_on_pm25_concentration_low;
        private int holiday_mode_setting_power;
        private int humidity_auto;
        private int peaks_save_electricity;
        private int left_horizontal_wind_deflector_target_angel;
        /**
         * Text, and null when the key is absent, so it cannot be tested as a number.
         */
        private String eco;
        private int mode;
        private int quick_check;
        /**
         * Filled only from its own key, independently of set_temperature_lower_limit.
         */
        private int control_function_set_temperature_lower_limit;
        private int natural_wind;
        private int down_vertical_wind_deflector_target_angel;
        private int left_no_wind_sense;
        private int fresh_air_auto_on_co2_concentration_low;
        private int ability_test_mode;
        /**
         * byte0 to byte3 of the exit time are interleaved with other properties below. fastjson
         * matches each by name, so the spread has no effect on parsing.
         */
        private int vacation_exit_time_byte0;
        private int vacation_exit_time_byte1;
        private int down_no_wind_sense;
        private int vacation_exit_time_byte2;
        private int vacation_exit_time_byte3;
        private int left_downwind;
        private int force_defrost;
        private int automatic_wash;
        private int voice_control_speaking;
        private int effluent_temperature;
        private int mute_voice;
        private int fresh_air_ventilation;
        private int voice_control;
        private int right_downwind;
        private int dust_removal_auto_on_pm25_concentration_high;
        private int quick_deodorization;
        /**
         * Text, and null when the key is absent.
         */
        private String disinfect;
        private int assembly_quick_check;
        private int fresh_air_auto_off_co2_concentration_low;
        private int out_mode;
        private int right_no_wind_sense;
        private int feel_temperature;
        private int humidity_manual;
        private int wind_speed;
        /**
         * Text, while ptc_status, ptc_type, ptc_load and ptc_tag are ints. Each is a separate key
         * and is filled independently.
         */
        private String ptc;
        /**
         * Text, and null when the key is absent.
         */
        private String prevent_cold;
        private int smart_wind;
        private int mosquito_repellent;
        private int feel_on_the_go;
        /**
         * Text, and null when the key is absent.
         */
        private String self_clean;
        /**
         * Text, and null when the key is absent.
         */
        private String wind_avoid;
        private int dust_removal_auto_off_pm25_concentration_high;
        private int smart_temperature_control;
        private int no_disturb;
        /**
         * Text, and null when the key is absent.
         */
        private String strong_wind;
        private int temperature_zone_control;
        private int test_run;
        private int gentle_wind_sense;
        private int fresh_air_auto_on_co2_concentration_high;
        private int right_horizontal_wind_deflector_target_angel;
        /**
         * Text, and null when the key is absent. This is the last of the String properties; the
         * remaining ones are ints.
         */
        private String wind_straight;
        private int down_horizontal_swing_wind;
        private int static_pressure_test;
        /**
         * Filled only from its own key, independently of
         * control_function_set_temperature_upper_limit.
         */
        private int set_temperature_upper_limit;
        private int comfortable_fresh_air_mode;
        /**
         * An int, unlike the float high_precision_temp_sensor_value, so a fractional reading
         * cannot be held here.
         */
        private int screen_temperature_sensor_value;
        private int hour_clock;
        private int auto_brightness;
        private int master_slave_screen_identification;
        private int temperature_zone_status;
        private int screen_co2_sensor_value;
        private int deadband_range;
        private int child_lock_switch;
        private int apply_log_switch;
        private int screen_humidity_sensor_value;
        private int near_bright_screen_switch;
        private int off_screen_time;
        private int wifi_signal_strength;
        private int max_heat_value;
        private int wifi_switch;
        private int temperature_zone_range_switch;
        private int smart_dry_tag;
        private int volume;
        private int key_tone_switch;
        private int standby_time;
        private int wifi_connection_status;
        private int brightness;
        private int auto_upgrade_switch;
        private int ptc_tag;
        private int min_cool_value;
        private int bluetooth_switch;
        private int near_bright_screen;

        /**
         * Getters are used directly by callers of getStatusEntity. fastjson fills the bean through
         * the setters.
         */
        public int getRefrigerant_leakage_alarm_status() {
            return refrigerant_leakage_alarm_status;
        }

        /**
         * fastjson calls this when the report contains this key. The text after "set", with its
         * first letter lowered, must match the key.
         */
        public void setRefrigerant_leakage_alarm_status(int refrigerant_leakage_alarm_status) {
            this.refrigerant_leakage_alarm_status = refrigerant_leakage_alarm_status;
        }

        public int getQuick_change_new_function_tag() {
            return quick_change_new_function_tag;
        }

        public void setQuick_change_new_function_tag(int quick_change_new_function_tag) {
            this.quick_change_new_function_tag = quick_change_new_function_tag;
        }

        public int getTemp_limit_function_tag() {
            return temp_limit_function_tag;
        }

        public void setTemp_limit_function_tag(int temp_limit_function_tag) {
            this.temp_limit_function_tag = temp_limit_function_tag;
        }

        public int getWind_speed_tag() {
            return wind_speed_tag;
        }

        public void setWind_speed_tag(int wind_speed_tag) {
            this.wind_speed_tag = wind_speed_tag;
        }

        public int getPtc_status() {
            return ptc_status;
        }

        public void setPtc_status(int ptc_status) {
            this.ptc_status = ptc_status;
        }

        /**
         * Returns -1 when the report omitted device_type, because of the field initializer.
         */
        public int getDevice_type() {
            return device_type;
        }

        /**
         * Passing -1 restores the value that an omitted key produces.
         */
        public void setDevice_type(int device_type) {
            this.device_type = device_type;
        }

        public int getHas_cool_humidity_function() {
            return has_cool_humidity_function;
        }

        public void setHas_cool_humidity_function(int has_cool_humidity_function) {
            this.has_cool_humidity_function = has_cool_humidity_function;
        }

        public int getCool_humidity_function() {
            return cool_humidity_function;
        }

        public void setCool_humidity_function(int cool_humidity_function) {
            this.cool_humidity_function = cool_humidity_function;
        }

        /**
         * Returns 0.0 when the key was absent. Unlike the -1 properties, that default is a
         * plausible reading, so presence has to be checked through getValueByKey.
         */
        public float getHigh_precision_temp_sensor_value() {
            return high_precision_temp_sensor_value;
        }

        /**
         * Stores any float, including NaN or a negative value. No range is checked.
         */
        public void setHigh_precision_temp_sensor_value(float high_precision_temp_sensor_value) {
            this.high_precision_temp_sensor_value = high_precision_temp_sensor_value;
        }

        public int getDisplay_ota_status() {
            return display_ota_status;
        }

        public void setDisplay_ota_status(int display_ota_status) {
            this.display_ota_status = display_ota_status;
        }

        /**
         * Declared ahead of its getter. fastjson matches accessors by name, so the order has no
         * effect.
         */
        public void setDry_time_interval(int dry_time_interval) {
            this.dry_time_interval = dry_time_interval;
        }

        public void setDry_remain_time(int dry_remain_time) {
            this.dry_remain_time = dry_remain_time;
        }

        public int getDry_time_interval() {
            return dry_time_interval;
        }

        public int getDry_remain_time() {
            return dry_remain_time;
        }

        public int getReach_temperature_stop_wind_tag() {
            return reach_temperature_stop_wind_tag;
        }

        public void setReach_temperature_stop_wind_tag(int reach_temperature_stop_wind_tag) {
            this.reach_temperature_stop_wind_tag = reach_temperature_stop_wind_tag;
        }

        /**
         * Returns -1 when the key was absent.
         */
        public int getZero_cross_prompt() {
            return zero_cross_prompt;
        }

        /**
         * Passing -1 restores the absent-key value.
         */
        public void setZero_cross_prompt(int zero_cross_prompt) {
            this.zero_cross_prompt = zero_cross_prompt;
        }

        public int getOutdoor_compressor_operating_status() {
            return outdoor_compressor_operating_status;
        }

        public void setOutdoor_compressor_operating_status(int outdoor_compressor_operating_status) {
            this.outdoor_compressor_operating_status = outdoor_compressor_operating_status;
        }

        public int getPtc_type() {
            return ptc_type;
        }

        public void setPtc_type(int ptc_type) {
            this.ptc_type = ptc_type;
        }

        public int getSupport_mode_off() {
            return support_mode_off;
        }

        public void setSupport_mode_off(int support_mode_off) {
            this.support_mode_off = support_mode_off;
        }

        public int getSupport_mode_auto() {
            return support_mode_auto;
        }

        public void setSupport_mode_auto(int support_mode_auto) {
            this.support_mode_auto = support_mode_auto;
        }

        public int getSupport_mode_heat() {
            return support_mode_heat;
        }

        public void setSupport_mode_heat(int support_mode_heat) {
            this.support_mode_heat = support_mode_heat;
        }

        public int getSupport_mode_cool() {
            return support_mode_cool;
        }

        public void setSupport_mode_cool(int support_mode_cool) {
            this.support_mode_cool = support_mode_cool;
        }

        public int getSupport_mode_ptc() {
            return support_mode_ptc;
        }

        public void setSupport_mode_ptc(int support_mode_ptc) {
            this.support_mode_ptc = support_mode_ptc;
        }

        public int getSupport_mode_urgency_heat() {
            return support_mode_urgency_heat;
        }

        public void setSupport_mode_urgency_heat(int support_mode_urgency_heat) {
            this.support_mode_urgency_heat = support_mode_urgency_heat;
        }

        public int getSupport_mode_fan() {
            return support_mode_fan;
        }

        public void setSupport_mode_fan(int support_mode_fan) {
            this.support_mode_fan = support_mode_fan;
        }

        /**
         * Returns -1 when the key was absent.
         */
        public int getCurrent_quick_change_scene() {
            return current_quick_change_scene;
        }

        public void setCurrent_quick_change_scene(int current_quick_change_scene) {
            this.current_quick_change_scene = current_quick_change_scene;
        }

        /**
         * Returns -1 when the key was absent.
         */
        public int getQuick_change_scene() {
            return quick_change_scene;
        }

        public void setQuick_change_scene(int quick_change_scene) {
            this.quick_change_scene = quick_change_scene;
        }

        /**
         * Returns -1 when the key was absent.
         */
        public int getHistory_setting_mode() {
            return history_setting_mode;
        }

        public void setHistory_setting_mode(int history_setting_mode) {
            this.history_setting_mode = history_setting_mode;
        }

        /**
         * Returns -1 when the key was absent, so callers must rule out -1 before using the result
         * as an index.
         */
        public int getCurrent_execute_weekly_time_index() {
            return current_execute_weekly_time_index;
        }

        public void setCurrent_execute_weekly_time_index(int current_execute_weekly_time_index) {
            this.current_execute_weekly_time_index = current_execute_weekly_time_index;
        }

        /**
         * Returns -1 when the key was absent, so callers must rule out -1 before using the result
         * as an index.
         */
        public int getWait_execute_weekly_time_index() {
            return wait_execute_weekly_time_index;
        }

        public void setWait_execute_weekly_time_index(int wait_execute_weekly_time_index) {
            this.wait_execute_weekly_time_index = wait_execute_weekly_time_index;
        }

        /**
         * Returns -1 when the key was absent, so callers must rule out -1 before using the result
         * as an index.
         */
        public int getCurrent_execute_vacation_index() {
            return current_execute_vacation_index;
        }

        /**
         * Passing -1 restores the absent-key value.
         */
        public void setCurrent_execute_vacation_index(int current_execute_vacation_index) {
            this.current_execute_vacation_index = current_execute_vacation_index;
        }

        public int getAuto_mode_actual_operating_status() {
            return auto_mode_actual_operating_status;
        }

        public void setAuto_mode_actual_operating_status(int auto_mode_actual_operating_status) {
            this.auto_mode_actual_operating_status = auto_mode_actual_operating_status;
        }

        public int getIndoor_fan_run_status() {
            return indoor_fan_run_status;
        }

        public void setIndoor_fan_run_status(int indoor_fan_run_status) {
            this.indoor_fan_run_status = indoor_fan_run_status;
        }

        public int getSeparate_ptc_mode_switch() {
            return separate_ptc_mode_switch;
        }

        public void setSeparate_ptc_mode_switch(int separate_ptc_mode_switch) {
            this.separate_ptc_mode_switch = separate_ptc_mode_switch;
        }

        public int getCommunication_type_tag() {
            return communication_type_tag;
        }

        public void setCommunication_type_tag(int communication_type_tag) {
            this.communication_type_tag = communication_type_tag;
        }

        public int getSmart_dry_switch() {
            return smart_dry_switch;
        }

        public void setSmart_dry_switch(int smart_dry_switch) {
            this.smart_dry_switch = smart_dry_switch;
        }

        public int getReach_temp_stop_fan() {
            return reach_temp_stop_fan;
        }

        public void setReach_temp_stop_fan(int reach_temp_stop_fan) {
            this.reach_temp_stop_fan = reach_temp_stop_fan;
        }

        /**
         * One of four separate parts. This bean does not combine them, so a caller assembling a
         * value must read byte0 to byte3 itself.
         */
        public int getVacation_entry_time_byte3() {
            return vacation_entry_time_byte3;
        }

        public void setVacation_entry_time_byte3(int vacation_entry_time_byte3) {
            this.vacation_entry_time_byte3 = vacation_entry_time_byte3;
        }

        public int getSet_temperature_lower_limit() {
            return set_temperature_lower_limit;
        }

        public void setSet_temperature_lower_limit(int set_temperature_lower_limit) {
            this.set_temperature_lower_limit = set_temperature_lower_limit;
        }

        public int getTemperature_unit() {
            return temperature_unit;
        }

        public void setTemperature_unit(int temperature_unit) {
            this.temperature_unit = temperature_unit;
        }

        public int getControl_function_set_temperature_upper_limit() {
            return control_function_set_temperature_upper_limit;
        }

        public void setControl_function_set_temperature_upper_limit(int control_function_set_temperature_upper_limit) {
            this.control_function_set_temperature_upper_limit = control_function_set_temperature_upper_limit;
        }

        public int getPower_off_time_value() {
            return power_off_time_value;
        }

        public void setPower_off_time_value(int power_off_time_value) {
            this.power_off_time_value = power_off_time_value;
        }

        public int getPower_on_time_value() {
            return power_on_time_value;
        }

        public void setPower_on_time_value(int power_on_time_value) {
            this.power_on_time_value = power_on_time_value;
        }

        public int getRight_fan_wind_speed_gear() {
            return right_fan_wind_speed_gear;
        }

        public void setRight_fan_wind_speed_gear(int right_fan_wind_speed_gear) {
            this.right_fan_wind_speed_gear = right_fan_wind_speed_gear;
        }

        /**
         * One of four separate parts, defaulting to 0 when absent, the same as a reported 0.
         */
        public int getVacation_entry_time_byte0() {
            return vacation_entry_time_byte0;
        }

        public void setVacation_entry_time_byte0(int vacation_entry_time_byte0) {
            this.vacation_entry_time_byte0 = vacation_entry_time_byte0;
        }

        public int getVacation_entry_time_byte1() {
            return vacation_entry_time_byte1;
        }

        public void setVacation_entry_time_byte1(int vacation_entry_time_byte1) {
            this.vacation_entry_time_byte1 = vacation_entry_time_byte1;
        }

        public int getVacation_entry_time_byte2() {
            return vacation_entry_time_byte2;
        }

        public void setVacation_entry_time_byte2(int vacation_entry_time_byte2) {
            this.vacation_entry_time_byte2 = vacation_entry_time_byte2;
        }

        public int getFresh_air_auto_off_co2_concentration_high() {
            return fresh_air_auto_off_co2_concentration_high;
        }

        public void setFresh_air_auto_off_co2_concentration_high(int fresh_air_auto_off_co2_concentration_high) {
            this.fresh_air_auto_off_co2_concentration_high = fresh_air_auto_off_co2_concentration_high;
        }

        public int getFresh_air_mode() {
            return fresh_air_mode;
        }

        public void setFresh_air_mode(int fresh_air_mode) {
            this.fresh_air_mode = fresh_air_mode;
        }

        public int getOut_formaldehyde() {
            return out_formaldehyde;
        }

        public void setOut_formaldehyde(int out_formaldehyde) {
            this.out_formaldehyde = out_formaldehyde;
        }

        public int getHumidification_auto_on() {
            return humidification_auto_on;
        }

        public void setHumidification_auto_on(int humidification_auto_on) {
            this.humidification_auto_on = humidification_auto_on;
        }

        public int getTemperature8_heat() {
            return temperature8_heat;
        }

        public void setTemperature8_heat(int temperature8_heat) {
            this.temperature8_heat = temperature8_heat;
        }

        public int getUp_vertical_wind_deflector_target_angel() {
            return up_vertical_wind_deflector_target_angel;
        }

        public void setUp_vertical_wind_deflector_target_angel(int up_vertical_wind_deflector_target_angel) {
            this.up_vertical_wind_deflector_target_angel = up_vertical_wind_deflector_target_angel;
        }

        public int getHoliday_mode_mcu_switch() {
            return holiday_mode_mcu_switch;
        }

        public void setHoliday_mode_mcu_switch(int holiday_mode_mcu_switch) {
            this.holiday_mode_mcu_switch = holiday_mode_mcu_switch;
        }

        public int getForce_cool() {
            return force_cool;
        }

        public void setForce_cool(int force_cool) {
            this.force_cool = force_cool;
        }

        public int getChild_sleep() {
            return child_sleep;
        }

        public void setChild_sleep(int child_sleep) {
            this.child_sleep = child_sleep;
        }

        public int getDry_clean() {
            return dry_clean;
        }

        public void setDry_clean(int dry_clean) {
            this.dry_clean = dry_clean;
        }

        public int getHoliday_mode_setting_mode() {
            return holiday_mode_setting_mode;
        }

        public void setHoliday_mode_setting_mode(int holiday_mode_setting_mode) {
            this.holiday_mode_setting_mode = holiday_mode_setting_mode;
        }

        public int getAuto_dust_removal() {
            return auto_dust_removal;
        }

        public void setAuto_dust_removal(int auto_dust_removal) {
            this.auto_dust_removal = auto_dust_removal;
        }

        public int getFresh_air_set_wind_speed() {
            return fresh_air_set_wind_speed;
        }

        public void setFresh_air_set_wind_speed(int fresh_air_set_wind_speed) {
            this.fresh_air_set_wind_speed = fresh_air_set_wind_speed;
        }

        public int getLeave_home_mode() {
            return leave_home_mode;
        }

        public void setLeave_home_mode(int leave_home_mode) {
            this.leave_home_mode = leave_home_mode;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getHoliday_mode_setting_humidity() {
            return holiday_mode_setting_humidity;
        }

        public void setHoliday_mode_setting_humidity(int holiday_mode_setting_humidity) {
            this.holiday_mode_setting_humidity = holiday_mode_setting_humidity;
        }

        public int getComfortable_fresh_air_t4() {
            return comfortable_fresh_air_t4;
        }

        public void setComfortable_fresh_air_t4(int comfortable_fresh_air_t4) {
            this.comfortable_fresh_air_t4 = comfortable_fresh_air_t4;
        }

        /**
         * Returns null when the key was absent.
         */
        public String getWater_model_temperature_auto() {
            return water_model_temperature_auto;
        }

        public void setWater_model_temperature_auto(String water_model_temperature_auto) {
            this.water_model_temperature_auto = water_model_temperature_auto;
        }

        public int getDust_removal_auto_off_pm25_concentration_low() {
            return dust_removal_auto_off_pm25_concentration_low;
        }

        public void setDust_removal_auto_off_pm25_concentration_low(int dust_removal_auto_off_pm25_concentration_low) {
            this.dust_removal_auto_off_pm25_concentration_low = dust_removal_auto_off_pm25_concentration_low;
        }

        public int getEven_wind_mode() {
            return even_wind_mode;
        }

        public void setEven_wind_mode(int even_wind_mode) {
            this.even_wind_mode = even_wind_mode;
        }

        public int getNobody_energy_saving() {
            return nobody_energy_saving;
        }

        public void setNobody_energy_saving(int nobody_energy_saving) {
            this.nobody_energy_saving = nobody_energy_saving;
        }

        public int getNo_wind_sense() {
            return no_wind_sense;
        }

        public void setNo_wind_sense(int no_wind_sense) {
            this.no_wind_sense = no_wind_sense;
        }

        public int getMoisture_proof_function() {
            return moisture_proof_function;
        }

        public void setMoisture_proof_function(int moisture_proof_function) {
            this.moisture_proof_function = moisture_proof_function;
        }

        public int getKnow_cool_heat() {
            return know_cool_heat;
        }

        public void setKnow_cool_heat(int know_cool_heat) {
            this.know_cool_heat = know_cool_heat;
        }

        public int getRight_vertical_swing_wind() {
            return right_vertical_swing_wind;
        }

        public void setRight_vertical_swing_wind(int right_vertical_swing_wind) {
            this.right_vertical_swing_wind = right_vertical_swing_wind;
        }

        public int getVertical_swing_wind() {
            return vertical_swing_wind;
        }

        public void setVertical_swing_wind(int vertical_swing_wind) {
            this.vertical_swing_wind = vertical_swing_wind;
        }

        /**
         * Returns 0.0 when the key was absent, which is indistinguishable from a reported 0 here.
         */
        public double getHoliday_mode_setting_temperature() {
            return holiday_mode_setting_temperature;
        }

        public void setHoliday_mode_setting_temperature(double holiday_mode_setting_temperature) {
            this.holiday_mode_setting_temperature = holiday_mode_setting_temperature;
        }

        public int getSleep() {
            return sleep;
        }

        public void setSleep(int sleep) {
            this.sleep = sleep;
        }

        public int getElectronic_fast_check() {
            return electronic_fast_check;
        }

        public void setElectronic_fast_check(int electronic_fast_check) {
            this.electronic_fast_check = electronic_fast_check;
        }

        public int getDigital_display() {
            return digital_display;
        }

        public void setDigital_display(int digital_display) {
            this.digital_display = digital_display;
        }

        public int getDown_fan_wind_speed_gear() {
            return down_fan_wind_speed_gear;
        }

        public void setDown_fan_wind_speed_gear(int down_fan_wind_speed_gear) {
            this.down_fan_wind_speed_gear = down_fan_wind_speed_gear;
        }

        public int getHumidification_auto_off() {
            return humidification_auto_off;
        }

        public void setHumidification_auto_off(int humidification_auto_off) {
            this.humidification_auto_off = humidification_auto_off;
        }

        public int getHoliday_mode() {
            return holiday_mode;
        }

        public void setHoliday_mode(int holiday_mode) {
            this.holiday_mode = holiday_mode;
        }

        public int getGear_function() {
            return gear_function;
        }

        public void setGear_function(int gear_function) {
            this.gear_function = gear_function;
        }

        /**
         * Returns a whole number only. Use getHoliday_mode_setting_temperature or
         * getHigh_precision_temp_sensor_value for fractional values.
         */
        public int getTemperature() {
            return temperature;
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }

        public int getSub_device_fresh_air_switch() {
            return sub_device_fresh_air_switch;
        }

        public void setSub_device_fresh_air_switch(int sub_device_fresh_air_switch) {
            this.sub_device_fresh_air_switch = sub_device_fresh_air_switch;
        }

        public int getSurround_wind() {
            return surround_wind;
        }

        public void setSurround_wind(int surround_wind) {
            this.surround_wind = surround_wind;
        }

        /**
         * Returns null when the key was absent, so check before calling equals on the result.
         */
        public String getPower() {
            return power;
        }

        /**
         * A null argument restores the absent-key state.
         */
        public void setPower(String power) {
            this.power = power;
        }

        public int getLong_lasting_deodorization() {
            return long_lasting_deodorization;
        }

        public void setLong_lasting_deodorization(int long_lasting_deodorization) {
            this.long_lasting_deodorization = long_lasting_deodorization;
        }

        public int getManual_dry() {
            return manual_dry;
        }

        public void setManual_dry(int manual_dry) {
            this.manual_dry = manual_dry;
        }

        public int getManual_dust_removal() {
            return manual_dust_removal;
        }

        public void setManual_dust_removal(int manual_dust_removal) {
            this.manual_dust_removal = manual_dust_removal;
        }

        public int getHorizontal_swing_wind() {
            return horizontal_swing_wind;
        }

        public void setHorizontal_swing_wind(int horizontal_swing_wind) {
            this.horizontal_swing_wind = horizontal_swing_wind;
        }

        public int getScene_id() {
            return scene_id;
        }

        public void setScene_id(int scene_id) {
            this.scene_id = scene_id;
        }

        public int getPtc_load() {
            return ptc_load;
        }

        public void setPtc_load(int ptc_load) {
            this.ptc_load = ptc_load;
        }

        public int getTarget_humidity() {
            return target_humidity;
        }

        public void setTarget_humidity(int target_humidity) {
            this.target_humidity = target_humidity;
        }

        public int getStatic_pressure_value() {
            return static_pressure_value;
        }

        public void setStatic_pressure_value(int static_pressure_value) {
            this.static_pressure_value = static_pressure_value;
        }

        public int getPrevent_straight_wind() {
            return prevent_straight_wind;
        }

        public void setPrevent_straight_wind(int prevent_straight_wind) {
            this.prevent_straight_wind = prevent_straight_wind;
        }

        /**
         * Returns null when the key was absent.
         */
        public String getWait_clean() {
            return wait_clean;
        }

        public void setWait_clean(String wait_clean) {
            this.wait_clean = wait_clean;
        }

        public int getForce_auto() {
            return force_auto;
        }

        public void setForce_auto(int force_auto) {
            this.force_auto = force_auto;
        }

        public int getDust_removal_auto_on_pm25_concentration_low() {
            return dust_removal_auto_on_pm25_concentration_low;
        }

        public void setDust_removal_auto_on_pm25_concentration_low(int dust_removal_auto_on_pm25_concentration_low) {
            this.dust_removal_auto_on_pm25_concentration_low = dust_removal_auto_on_pm25_concentration_low;
        }

        public int getHoliday_mode_setting_power() {
            return holiday_mode_setting_power;
        }

        public void setHoliday_mode_setting_power(int holiday_mode_setting_power) {
            this.holiday_mode_setting_power = holiday_mode_setting_power;
        }

        public int getHumidity_auto() {
            return humidity_auto;
        }

        public void setHumidity_auto(int humidity_auto) {
            this.humidity_auto = humidity_auto;
        }

        public int getPeaks_save_electricity() {
            return peaks_save_electricity;
        }

        public void setPeaks_save_electricity(int peaks_save_electricity) {
            this.peaks_save_electricity = peaks_save_electricity;
        }

        public int getLeft_horizontal_wind_deflector_target_angel() {
            return left_horizontal_wind_deflector_target_angel;
        }

        public void setLeft_horizontal_wind_deflector_target_angel(int left_horizontal_wind_deflector_target_angel) {
            this.left_horizontal_wind_deflector_target_angel = left_horizontal_wind_deflector_target_angel;
        }

        /**
         * Returns null when the key was absent.
         */
        public String getEco() {
            return eco;
        }

        public void setEco(String eco) {
            this.eco = eco;
        }

        /**
         * Returns 0 both for a reported 0 and for a report without this key.
         */
        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getQuick_check() {
            return quick_check;
        }

        public void setQuick_check(int quick_check) {
            this.quick_check = quick_check;
        }

        public int getControl_function_set_temperature_lower_limit() {
            return control_function_set_temperature_lower_limit;
        }

        public void setControl_function_set_temperature_lower_limit(int control_function_set_temperature_lower_limit) {
            this.control_function_set_temperature_lower_limit = control_function_set_temperature_lower_limit;
        }

        public int getNatural_wind() {
            return natural_wind;
        }

        public void setNatural_wind(int natural_wind) {
            this.natural_wind = natural_wind;
        }

        public int getDown_vertical_wind_deflector_target_angel() {
            return down_vertical_wind_deflector_target_angel;
        }

        public void setDown_vertical_wind_deflector_target_angel(int down_vertical_wind_deflector_target_angel) {
            this.down_vertical_wind_deflector_target_angel = down_vertical_wind_deflector_target_angel;
        }

        public int getLeft_no_wind_sense() {
            return left_no_wind_sense;
        }

        public void setLeft_no_wind_sense(int left_no_wind_sense) {
            this.left_no_wind_sense = left_no_wind_sense;
        }

        public int getFresh_air_auto_on_co2_concentration_low() {
            return fresh_air_auto_on_co2_concentration_low;
        }

        public void setFresh_air_auto_on_co2_concentration_low(int fresh_air_auto_on_co2_concentration_low) {
            this.fresh_air_auto_on_co2_concentration_low = fresh_air_auto_on_co2_concentration_low;
        }

        public int getAbility_test_mode() {
            return ability_test_mode;
        }

        public void setAbility_test_mode(int ability_test_mode) {
            this.ability_test_mode = ability_test_mode;
        }

        /**
         * One of four separate exit-time parts, each filled from its own key.
         */
        public int getVacation_exit_time_byte0() {
            return vacation_exit_time_byte0;
        }

        public void setVacation_exit_time_byte0(int vacation_exit_time_byte0) {
            this.vacation_exit_time_byte0 = vacation_exit_time_byte0;
        }

        public int getVacation_exit_time_byte1() {
            return vacation_exit_time_byte1;
        }

        public void setVacation_exit_time_byte1(int vacation_exit_time_byte1) {
            this.vacation_exit_time_byte1 = vacation_exit_time_byte1;
        }

        public int getDown_no_wind_sense() {
            return down_no_wind_sense;
        }

        public void setDown_no_wind_sense(int down_no_wind_sense) {
            this.down_no_wind_sense = down_no_wind_sense;
        }

        public int getVacation_exit_time_byte2() {
            return vacation_exit_time_byte2;
        }

        public void setVacation_exit_time_byte2(int vacation_exit_time_byte2) {
            this.vacation_exit_time_byte2 = vacation_exit_time_byte2;
        }

        public int getVacation_exit_time_byte3() {
            return vacation_exit_time_byte3;
        }

        public void setVacation_exit_time_byte3(int vacation_exit_time_byte3) {
            this.vacation_exit_time_byte3 = vacation_exit_time_byte3;
        }

        public int getLeft_downwind() {
            return left_downwind;
        }

        public void setLeft_downwind(int left_downwind) {
            this.left_downwind = left_downwind;
        }

        public int getForce_defrost() {
            return force_defrost;
        }

        public void setForce_defrost(int force_defrost) {
            this.force_defrost = force_defrost;
        }

        public int getAutomatic_wash() {
            return automatic_wash;
        }

        public void setAutomatic_wash(int automatic_wash) {
            this.automatic_wash = automatic_wash;
        }

        public int getVoice_control_speaking() {
            return voice_control_speaking;
        }

        public void setVoice_control_speaking(int voice_control_speaking) {
            this.voice_control_speaking = voice_control_speaking;
        }

        public int getEffluent_temperature() {
            return effluent_temperature;
        }

        public void setEffluent_temperature(int effluent_temperature) {
            this.effluent_temperature = effluent_temperature;
        }

        public int getMute_voice() {
            return mute_voice;
        }

        public void setMute_voice(int mute_voice) {
            this.mute_voice = mute_voice;
        }

        public int getFresh_air_ventilation() {
            return fresh_air_ventilation;
        }

        public void setFresh_air_ventilation(int fresh_air_ventilation) {
            this.fresh_air_ventilation = fresh_air_ventilation;
        }

        public int getVoice_control() {
            return voice_control;
        }

        public void setVoice_control(int voice_control) {
            this.voice_control = voice_control;
        }

        public int getRight_downwind() {
            return right_downwind;
        }

        public void setRight_downwind(int right_downwind) {
            this.right_downwind = right_downwind;
        }

        public int getDust_removal_auto_on_pm25_concentration_high() {
            return dust_removal_auto_on_pm25_concentration_high;
        }

        public void setDust_removal_auto_on_pm25_concentration_high(int dust_removal_auto_on_pm25_concentration_high) {
            this.dust_removal_auto_on_pm25_concentration_high = dust_removal_auto_on_pm25_concentration_high;
        }

        public int getQuick_deodorization() {
            return quick_deodorization;
        }

        public void setQuick_deodorization(int quick_deodorization) {
            this.quick_deodorization = quick_deodorization;
        }

        /**
         * Returns null when the key was absent.
         */
        public String getDisinfect() {
            return disinfect;
        }

        public void setDisinfect(String disinfect) {
            this.disinfect = disinfect;
        }

        public int getAssembly_quick_check() {
            return assembly_quick_check;
        }

        public void setAssembly_quick_check(int assembly_quick_check) {
            this.assembly_quick_check = assembly_quick_check;
        }

        public int getFresh_air_auto_off_co2_concentration_low() {
            return fresh_air_auto_off_co2_concentration_low;
        }

        public void setFresh_air_auto_off_co2_concentration_low(int fresh_air_auto_off_co2_concentration_low) {
            this.fresh_air_auto_off_co2_concentration_low = fresh_air_auto_off_co2_concentration_low;
        }

        public int getOut_mode() {
            return out_mode;
        }

        public void setOut_mode(int out_mode) {
            this.out_mode = out_mode;
        }

        public int getRight_no_wind_sense() {
            return right_no_wind_sense;
        }

        public void setRight_no_wind_sense(int right_no_wind_sense) {
            this.right_no_wind_sense = right_no_wind_sense;
        }

        public int getFeel_temperature() {
            return feel_temperature;
        }

        public void setFeel_temperature(int feel_temperature) {
            this.feel_temperature = feel_temperature;
        }

        public int getHumidity_manual() {
            return humidity_manual;
        }

        public void setHumidity_manual(int humidity_manual) {
            this.humidity_manual = humidity_manual;
        }

        public int getWind_speed() {
            return wind_speed;
        }

        public void setWind_speed(int wind_speed) {
            this.wind_speed = wind_speed;
        }

        /**
         * Returns null when the key was absent. The int ptc_* getters are separate.
         */
        public String getPtc() {
            return ptc;
        }

        public void setPtc(String ptc) {
            this.ptc = ptc;
        }

        /**
         * Returns null when the key was absent.
         */
        public String getPrevent_cold() {
            return prevent_cold;
        }

        public void setPrevent_cold(String prevent_cold) {
            this.prevent_cold = prevent_cold;
        }

        public int getSmart_wind() {
            return smart_wind;
        }

        public void setSmart_wind(int smart_wind) {
            this.smart_wind = smart_wind;
        }

        public int getMosquito_repellent() {
            return mosquito_repellent;
        }

        public void setMosquito_repellent(int mosquito_repellent) {
            this.mosquito_repellent = mosquito_repellent;
        }

        public int getFeel_on_the_go() {
            return feel_on_the_go;
        }

        public void setFeel_on_the_go(int feel_on_the_go) {
            this.feel_on_the_go = feel_on_the_go;
        }

        /**
         * Returns null when the key was absent.
         */
        public String getSelf_clean() {
            return self_clean;
        }

        public void setSelf_clean(String self_clean) {
            this.self_clean = self_clean;
        }

        /**
         * Returns null when the key was absent.
         */
        public String getWind_avoid() {
            return wind_avoid;
        }

        public void setWind_avoid(String wind_avoid) {
            this.wind_avoid = wind_avoid;
        }

        public int getDust_removal_auto_off_pm25_concentration_high() {
            return dust_removal_auto_off_pm25_concentration_high;
        }

        public void setDust_removal_auto_off_pm25_concentration_high(int dust_removal_auto_off_pm25_concentration_high) {
            this.dust_removal_auto_off_pm25_concentration_high = dust_removal_auto_off_pm25_concentration_high;
        }

        public int getSmart_temperature_control() {
            return smart_temperature_control;
        }

        public void setSmart_temperature_control(int smart_temperature_control) {
            this.smart_temperature_control = smart_temperature_control;
        }

        public int getNo_disturb() {
            return no_disturb;
        }

        public void setNo_disturb(int no_disturb) {
            this.no_disturb = no_disturb;
        }

        /**
         * Returns null when the key was absent.
         */
        public String getStrong_wind() {
            return strong_wind;
        }

        public void setStrong_wind(String strong_wind) {
            this.strong_wind = strong_wind;
        }

        public int getTemperature_zone_control() {
            return temperature_zone_control;
        }

        public void setTemperature_zone_control(int temperature_zone_control) {
            this.temperature_zone_control = temperature_zone_control;
        }

        public int getTest_run() {
            return test_run;
        }

        public void setTest_run(int test_run) {
            this.test_run = test_run;
        }

        public int getGentle_wind_sense() {
            return gentle_wind_sense;
        }

        public void setGentle_wind_sense(int gentle_wind_sense) {
            this.gentle_wind_sense = gentle_wind_sense;
        }

        public int getFresh_air_auto_on_co2_concentration_high() {
            return fresh_air_auto_on_co2_concentration_high;
        }

        public void setFresh_air_auto_on_co2_concentration_high(int fresh_air_auto_on_co2_concentration_high) {
            this.fresh_air_auto_on_co2_concentration_high = fresh_air_auto_on_co2_concentration_high;
        }

        public int getRight_horizontal_wind_deflector_target_angel() {
            return right_horizontal_wind_deflector_target_angel;
        }

        public void setRight_horizontal_wind_deflector_target_angel(int right_horizontal_wind_deflector_target_angel) {
            this.right_horizontal_wind_deflector_target_angel = right_horizontal_wind_deflector_target_angel;
        }

        /**
         * Returns null when the key was absent.
         */
        public String getWind_straight() {
            return wind_straight;
        }

        public void setWind_straight(String wind_straight) {
            this.wind_straight = wind_straight;
        }

        public int getDown_horizontal_swing_wind() {
            return down_horizontal_swing_wind;
        }

        public void setDown_horizontal_swing_wind(int down_horizontal_swing_wind) {
            this.down_horizontal_swing_wind = down_horizontal_swing_wind;
        }

        public int getStatic_pressure_test() {
            return static_pressure_test;
        }

        public void setStatic_pressure_test(int static_pressure_test) {
            this.static_pressure_test = static_pressure_test;
        }

        public int getSet_temperature_upper_limit() {
            return set_temperature_upper_limit;
        }

        public void setSet_temperature_upper_limit(int set_temperature_upper_limit) {
            this.set_temperature_upper_limit = set_temperature_upper_limit;
        }

        public int getComfortable_fresh_air_mode() {
            return comfortable_fresh_air_mode;
        }

        public void setComfortable_fresh_air_mode(int comfortable_fresh_air_mode) {
            this.comfortable_fresh_air_mode = comfortable_fresh_air_mode;
        }

        /**
         * Returns a whole number. The float sensor reading is held by
         * high_precision_temp_sensor_value.
         */
        public int getScreen_temperature_sensor_value() {
            return screen_temperature_sensor_value;
        }

        public void setScreen_temperature_sensor_value(int screen_temperature_sensor_value) {
            this.screen_temperature_sensor_value = screen_temperature_sensor_value;
        }

        public int getHour_clock() {
            return hour_clock;
        }

        public void setHour_clock(int hour_clock) {
            this.hour_clock = hour_clock;
        }

        public int getAuto_brightness() {
            return auto_brightness;
        }

        public void setAuto_brightness(int auto_brightness) {
            this.auto_brightness = auto_brightness;
        }

        public int getMaster_slave_screen_identification() {
            return master_slave_screen_identification;
        }

        public void setMaster_slave_screen_identification(int master_slave_screen_identification) {
            this.master_slave_screen_identification = master_slave_screen_identification;
        }

        public int getTemperature_zone_status() {
            return temperature_zone_status;
        }

        public void setTemperature_zone_status(int temperature_zone_status) {
            this.temperature_zone_status = temperature_zone_status;
        }

        public int getScreen_co2_sensor_value() {
            return screen_co2_sensor_value;
        }

        public void setScreen_co2_sensor_value(int screen_co2_sensor_value) {
            this.screen_co2_sensor_value = screen_co2_sensor_value;
        }

        /**
         * Returns 0 when the key was absent, the same as a reported 0.
         */
        public int getDeadband_range() {
            return deadband_range;
        }

        public void setDeadband_range(int deadband_range) {
            this.deadband_range = deadband_range;
        }

        public int getChild_lock_switch() {
            return child_lock_switch;
        }

        public void setChild_lock_switch(int child_lock_switch) {
            this.child_lock_switch = child_lock_switch;
        }

        public int getApply_log_switch() {
            return apply_log_switch;
        }

        public void setApply_log_switch(int apply_log_switch) {
            this.apply_log_switch = apply_log_switch;
        }

        public int getScreen_humidity_sensor_value() {
            return screen_humidity_sensor_value;
        }

        public void setScreen_humidity_sensor_value(int screen_humidity_sensor_value) {
            this.screen_humidity_sensor_value = screen_humidity_sensor_value;
        }

        public int getNear_bright_screen_switch() {
            return near_bright_screen_switch;
        }

        public void setNear_bright_screen_switch(int near_bright_screen_switch) {
            this.near_bright_screen_switch = near_bright_screen_switch;
        }

        public int getOff_screen_time() {
            return off_screen_time;
        }

        public void setOff_screen_time(int off_screen_time) {
            this.off_screen_time = off_screen_time;
        }

        /**
         * Returns the value as reported, with no scaling or range check, or 0 when the key was
         * absent.
         */
        public int getWifi_signal_strength() {
            return wifi_signal_strength;
        }

        public void setWifi_signal_strength(int wifi_signal_strength) {
            this.wifi_signal_strength = wifi_signal_strength;
        }

        public int getMax_heat_value() {
            return max_heat_value;
        }

        public void setMax_heat_value(int max_heat_value) {
            this.max_heat_value = max_heat_value;
        }

        public int getWifi_switch() {
            return wifi_switch;
        }

        public void setWifi_switch(int wifi_switch) {
            this.wifi_switch = wifi_switch;
        }

        public int getTemperature_zone_range_switch() {
            return temperature_zone_range_switch;
        }

        public void setTemperature_zone_range_switch(int temperature_zone_range_switch) {
            this.temperature_zone_range_switch = temperature_zone_range_switch;
        }

        public int getSmart_dry_tag() {
            return smart_dry_tag;
        }

        public void setSmart_dry_tag(int smart_dry_tag) {
            this.smart_dry_tag = smart_dry_tag;
        }

        /**
         * Returns the value as reported, or 0 when the key was absent. No range is enforced by the
         * setter.
         */
        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public int getKey_tone_switch() {
            return key_tone_switch;
        }

        public void setKey_tone_switch(int key_tone_switch) {
            this.key_tone_switch = key_tone_switch;
        }

        public int getStandby_time() {
            return standby_time;
        }

        public void setStandby_time(int standby_time) {
            this.standby_time = standby_time;
        }

        public int getWifi_connection_status() {
            return wifi_connection_status;
        }

        public void setWifi_connection_status(int wifi_connection_status) {
            this.wifi_connection_status = wifi_connection_status;
        }

        public int getBrightness() {
            return brightness;
        }

        public void setBrightness(int brightness) {
            this.brightness = brightness;
        }

        public int getAuto_upgrade_switch() {
            return auto_upgrade_switch;
        }

        public void setAuto_upgrade_switch(int auto_upgrade_switch) {
            this.auto_upgrade_switch = auto_upgrade_switch;
        }

        public int getPtc_tag() {
            return ptc_tag;
        }

        public void setPtc_tag(int ptc_tag) {
            this.ptc_tag = ptc_tag;
        }

        public int getMin_cool_value() {
            return min_cool_value;
        }

        public void setMin_cool_value(int min_cool_value) {
            this.min_cool_value = min_cool_value;
        }

        public int getBluetooth_switch() {
            return bluetooth_switch;
        }

        public void setBluetooth_switch(int bluetooth_switch) {
            this.bluetooth_switch = bluetooth_switch;
        }

        /**
         * Separate from near_bright_screen_switch. Each property is filled only from its own key.
         */
        public int getNear_bright_screen() {
            return near_bright_screen;
        }

        /**
         * fastjson calls this for the near_bright_screen key. Like every setter here, it stores
         * the value unchecked.
         */
        public void setNear_bright_screen(int near_bright_screen) {
            this.near_bright_screen = near_bright_screen;
        }
    }
}
