/*
 * Holds the string keys that name each menu entry type. The adapter compares these keys with a
 * Menu's type string, and it also joins them with the MENU prefix and an optional "_on", "_off" or
 * "_dis" suffix to get a drawable name. Changing a key's value therefore also changes which
 * drawable is loaded. ifEnableAlways picks out the types whose icon and text are never shown as
 * disabled.
 */
package com.branoro.air.ui.carrier.version4.beans;

public class CarrierConsMenu {

    public static final String ALL_AIR = "allair";

    public static final String BEEP = "beep";
    public static final String EIGHT_HEAT = "8heat";
    public static final String WIDER_VERTICAL_SWING = "widerverticalswing";
    public static final String CASCADE_OPTION = "cascadeoption";
    /**
     * The value is used exactly as written, both when matching types and when building drawable
     * names, so it must match the type strings and drawable names that use it.
     */
    public static final String BREEZE_LESS = "bleezeless";
    public static final String ECO = "eco";
    public static final String SILENT = "silent";
    public static final String SILKY = "silky";
    public static final String TURBO = "turbo";
    public static final String SLEEP = "sleep";
    public static final String EXPRESS = "express";
    public static final String EYE = "eye";
    public static final String SCHEDULE = "schedule";
    public static final String CLEAN = "clean";
    public static final String JET_COOL = "jetcool";
    public static final String ELEC_HEAT = "elecheat";
    public static final String INTELLIGENT_TEMPERATURE_CONTROL_2 = "intelligenttemperaturecontrol2";
    public static final String INTELLIGENT_TEMPERATURE_CONTROL = "intelligenttemperaturecontrol";
    public static final String V_SWING = "vswing";
    public static final String H_SWING = "hswing";
    public static final String LIGHT = "light";
    public static final String LIGHT2 = "light2";
    public static final String LED_CONTROL = "ledcontrol";
    public static final String HUMIDITY = "humidity";
    public static final String FAN = "fan";
    public static final String IECO = "ieco";
    public static final String DEHUMIDIFICATION = "dehumidification";
    public static final String WIND_D = "wind_direction";
    public static final String WIND_FOUR = "wind_four_direction";
    public static final String RANGE_CONTROL = "rangecontrol";
    public static final String ION = "ion";
    public static final String COOL_POWER_SAVING = "coolpowersaving";
    public static final String BREEZE_MILD = "breezemild";
    public static final String WIND_ON_ME = "windonme";
    public static final String WIND_OFF_ME = "windoffme";
    public static final String BREEZE_OPTION = "breezeoption";
    public static final String GEAR = "gear";
    public static final String GEAR5 = "gear5";
    /**
     * The adapter treats this type apart from the others: its icon and its on/off text follow the
     * device's power status and not the entry's own state.
     */
    public static final String SWITCH = "switch";
    /**
     * This is a drawable-name prefix, not a type. For example, MENU + SWITCH + "_on" gives
     * "ac_menu_carrier_switch_on".
     */
    public static final String MENU = "ac_menu_carrier_";
    public static final String TURBO_PLUS = "turboplus";
    public static final String DRY = "dry";
    public static final String DISINFECT = "disinfect";
    public static final String ONE_KEY_BLEEZEAWAY = "bleezeawayonekey";
    public static final String CONTINUOUS_FAN = "continuousfan";


    // these menu items stay enabled even when the unit is powered off
    public static boolean ifEnableAlways(String type) {
        // equals is called on the constants, so a null type simply returns false. CLEAN and
        // DISINFECT are the only two types that return true.
        if (CarrierConsMenu.CLEAN.equals(type)
                || CarrierConsMenu.DISINFECT.equals(type)
        ) {
            return true;
        }
        return false;
    }
}
