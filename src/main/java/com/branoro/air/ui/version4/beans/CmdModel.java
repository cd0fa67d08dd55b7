/*
 * Serializable set of air-conditioner command values kept as strings, with defaults that apply
 * until a caller overwrites them.
 */
package com.branoro.air.ui.version4.beans;

import java.io.Serializable;

public class CmdModel implements Serializable {
    public String mode = "1";
    public String run;
    public String wind = "40";
    public String independent_ptc = "off";
    public String ptc = "off";
    public String control_function_set_temperature_upper_limit = "";
    public String control_function_set_temperature_lower_limit = "";
    public String wind_speed = "102";
    public String temperature = "26";
    public String tempSet;
    public String power = "off"; // power = "on" "off"
    public String separate_ptc_mode_switch = "0";
    public String temperature_unit = "0"; // 0-摄氏度 1-华氏度

    /**
     * Any value other than "1" counts as Celsius, including null or an empty string.
     */
    public boolean isDataCelsius() {
        return !"1".equals(temperature_unit);
    }
}
