/*
 * Holds one StatusBean of integer settings behind a getter and setter, with a matching get/set
 * pair for every StatusBean field. The class does no parsing, conversion or validation; whatever
 * is stored is returned unchanged.
 */
package com.branoro.air.ui.lua.zone;

public class ZoneB5Status {

    /**
     * Stays null until setStatus is called, so getStatus callers must handle null.
     */
    private StatusBean status;

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    /**
     * Every field is an int that defaults to 0 until its setter runs; no setter checks ranges, so
     * any int value is accepted and returned as stored.
     */
    public static class StatusBean {
        /**
         * Each accessor repeats its field name after get or set with the underscores kept, so
         * renaming a field means renaming its accessor pair to match.
         */
        private int wind_avoid_select;
        /**
         * Kept as one int; this class extracts no individual bits, so callers must mask the value
         * themselves.
         */
        private int gear_function_selection_bits;
        private int static_pressure_adjustable_flag;
        private int smart_dehumidity_select;
        private int temperature8_switch_flag_whether_effective;
        private int infinitely_speed_function_select;
        private int whether_nobody_energy_saving_function;
        private int static_pressure_test_select_flag;
        private int fresh_air_select;
        /**
         * Stored as a single int with no bounds checked here.
         */
        private int static_pressure_setting_adjustable_range;
        private int down_prevent_straight_wind_select;
        private int prevent_straight_wind_select;
        private int has_one_time;
        private int surround_wind_function_select;
        private int temperature_zone_control_function_select;
        private int negative_ion;
        private int has_voice_control;
        private int eco_select;
        /**
         * A separate int from the version fields in AppInfoBean.Status; nothing links the two.
         */
        private int version;
        private int soft_wind_select;
        /**
         * Like gear_function_selection_bits, stored whole with no bit extraction.
         */
        private int sh_function_selection_bits;
        private int self_clean_select;
        private int wind_straight_select;
        private int no_wind_sense_select;
        private int point_temperature_function_select;
        /**
         * Stored whole; no bit extraction happens here.
         */
        private int electric_heat_function_selection_bit;
        private int separate_electric_assisted_heating_mode;
        /**
         * This field and heating_boost are independent ints; nothing here keeps them consistent
         * with each other or with the other fields.
         */
        private int cooling_boost;
        private int heating_boost;

        public int getWind_avoid_select() {
            return wind_avoid_select;
        }

        public void setWind_avoid_select(int wind_avoid_select) {
            this.wind_avoid_select = wind_avoid_select;
        }

        public int getGear_function_selection_bits() {
            return gear_function_selection_bits;
        }

        public void setGear_function_selection_bits(int gear_function_selection_bits) {
            this.gear_function_selection_bits = gear_function_selection_bits;
        }

        public int getStatic_pressure_adjustable_flag() {
            return static_pressure_adjustable_flag;
        }

        public void setStatic_pressure_adjustable_flag(int static_pressure_adjustable_flag) {
            this.static_pressure_adjustable_flag = static_pressure_adjustable_flag;
        }

        public int getSmart_dehumidity_select() {
            return smart_dehumidity_select;
        }

        public void setSmart_dehumidity_select(int smart_dehumidity_select) {
            this.smart_dehumidity_select = smart_dehumidity_select;
        }

        public int getTemperature8_switch_flag_whether_effective() {
            return temperature8_switch_flag_whether_effective;
        }

        public void setTemperature8_switch_flag_whether_effective(int temperature8_switch_flag_whether_effective) {
            this.temperature8_switch_flag_whether_effective = temperature8_switch_flag_whether_effective;
        }

        public int getInfinitely_speed_function_select() {
            return infinitely_speed_function_select;
        }

        public void setInfinitely_speed_function_select(int infinitely_speed_function_select) {
            this.infinitely_speed_function_select = infinitely_speed_function_select;
        }

        public int getWhether_nobody_energy_saving_function() {
            return whether_nobody_energy_saving_function;
        }

        public void setWhether_nobody_energy_saving_function(int whether_nobody_energy_saving_function) {
            this.whether_nobody_energy_saving_function = whether_nobody_energy_saving_function;
        }

        public int getStatic_pressure_test_select_flag() {
            return static_pressure_test_select_flag;
        }

        public void setStatic_pressure_test_select_flag(int static_pressure_test_select_flag) {
            this.static_pressure_test_select_flag = static_pressure_test_select_flag;
        }

        public int getFresh_air_select() {
            return fresh_air_select;
        }

        public void setFresh_air_select(int fresh_air_select) {
            this.fresh_air_select = fresh_air_select;
        }

        public int getStatic_pressure_setting_adjustable_range() {
            return static_pressure_setting_adjustable_range;
        }

        public void setStatic_pressure_setting_adjustable_range(int static_pressure_setting_adjustable_range) {
            this.static_pressure_setting_adjustable_range = static_pressure_setting_adjustable_range;
        }

        public int getDown_prevent_straight_wind_select() {
            return down_prevent_straight_wind_select;
        }

        public void setDown_prevent_straight_wind_select(int down_prevent_straight_wind_select) {
            this.down_prevent_straight_wind_select = down_prevent_straight_wind_select;
        }

        public int getPrevent_straight_wind_select() {
            return prevent_straight_wind_select;
        }

        public void setPrevent_straight_wind_select(int prevent_straight_wind_select) {
            this.prevent_straight_wind_select = prevent_straight_wind_select;
        }

        public int getHas_one_time() {
            return has_one_time;
        }

        public void setHas_one_time(int has_one_time) {
            this.has_one_time = has_one_time;
        }

        public int getSurround_wind_function_select() {
            return surround_wind_function_select;
        }

        public void setSurround_wind_function_select(int surround_wind_function_select) {
            this.surround_wind_function_select = surround_wind_function_select;
        }

        public int getTemperature_zone_control_function_select() {
            return temperature_zone_control_function_select;
        }

        public void setTemperature_zone_control_function_select(int temperature_zone_control_function_select) {
            this.temperature_zone_control_function_select = temperature_zone_control_function_select;
        }

        public int getNegative_ion() {
            return negative_ion;
        }

        public void setNegative_ion(int negative_ion) {
            this.negative_ion = negative_ion;
        }

        public int getHas_voice_control() {
            return has_voice_control;
        }

        public void setHas_voice_control(int has_voice_control) {
            this.has_voice_control = has_voice_control;
        }

        public int getEco_select() {
            return eco_select;
        }

        public void setEco_select(int eco_select) {
            this.eco_select = eco_select;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getSoft_wind_select() {
            return soft_wind_select;
        }

        public void setSoft_wind_select(int soft_wind_select) {
            this.soft_wind_select = soft_wind_select;
        }

        public int getSh_function_selection_bits() {
            return sh_function_selection_bits;
        }

        public void setSh_function_selection_bits(int sh_function_selection_bits) {
            this.sh_function_selection_bits = sh_function_selection_bits;
        }

        public int getSelf_clean_select() {
            return self_clean_select;
        }

        public void setSelf_clean_select(int self_clean_select) {
            this.self_clean_select = self_clean_select;
        }

        public int getWind_straight_select() {
            return wind_straight_select;
        }

        public void setWind_straight_select(int wind_straight_select) {
            this.wind_straight_select = wind_straight_select;
        }

        public int getNo_wind_sense_select() {
            return no_wind_sense_select;
        }

        public void setNo_wind_sense_select(int no_wind_sense_select) {
            this.no_wind_sense_select = no_wind_sense_select;
        }

        public int getPoint_temperature_function_select() {
            return point_temperature_function_select;
        }

        public void setPoint_temperature_function_select(int point_temperature_function_select) {
            this.point_temperature_function_select = point_temperature_function_select;
        }

        public int getElectric_heat_function_selection_bit() {
            return electric_heat_function_selection_bit;
        }

        public void setElectric_heat_function_selection_bit(int electric_heat_function_selection_bit) {
            this.electric_heat_function_selection_bit = electric_heat_function_selection_bit;
        }

        public int getSeparate_electric_assisted_heating_mode() {
            return separate_electric_assisted_heating_mode;
        }

        public void setSeparate_electric_assisted_heating_mode(int separate_electric_assisted_heating_mode) {
            this.separate_electric_assisted_heating_mode = separate_electric_assisted_heating_mode;
        }

        public int getCooling_boost() {
            return cooling_boost;
        }

        public void setCooling_boost(int cooling_boost) {
            this.cooling_boost = cooling_boost;
        }

        public int getHeating_boost() {
            return heating_boost;
        }

        public void setHeating_boost(int heating_boost) {
            this.heating_boost = heating_boost;
        }
    }
}
