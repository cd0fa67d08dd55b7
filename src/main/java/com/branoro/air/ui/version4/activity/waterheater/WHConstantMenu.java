/*
 * Holds string keys for the water-heater menu entries: disinfection, timer, schedule, forced
 * heating, holiday, switch, DR, favorite and maintenance, plus a shared menu prefix string.
 */
package com.branoro.air.ui.version4.activity.waterheater;

public class WHConstantMenu {

    public static final String DISINFECTION = "disinfection";
    public static final String TIMER = "timer";
    public static final String SCHEDULE = "schedule";
    public static final String FORCE_E_HEATING = "forceeheating";
    public static final String HOLIDAY = "holiday";
    public static final String SWITCH = "switch";
    public static final String DR = "dr";
    public static final String MENU = "wh_menu_";
    public static final String FAVORITE = "favorite";
    public static final String  DISINFECTION_V2= "disinfection_v2";
    public static final String MAINTENANCE = "maintenance";
}
