/*
 * Defines the string keys that name air-conditioner menu functions, among them modes, fan and
 * swing settings, lights, sound and scheduling. It also holds one check that picks out the keys
 * whose functions may be switched on in any device state. Each key is a plain constant matched by
 * equals, so callers must pass exactly these values, with the same letter case. Several constant
 * names differ in spelling from the string they hold, and it is the string that is compared, never
 * the name. Only the clean and fresh-air keys pass the check.
 */
package com.branoro.air.ui.version4.beans;

public class ConsMenu {
    public static final String MENU = "ac_menu_";
    public static final String ONE_KEY_BLEEZEAWAY = "bleezeawayonekey";
    public static final String CASCADE_OPTION = "cascadeoption";
    public static final String BREEZE_OPTION = "breezeoption";
    public static final String DRY = "dry";
    public static final String EYE = "eye";
    public static final String SILENT = "silent";
    public static final String DEHUMIDIFICATION = "dehumidification";
    public static final String ECO = "eco";
    public static final String HUMIDITY = "humidity";
    public static final String ELEC_HEAT = "elecheat";
    public static final String GEAR5 = "gear5";
    public static final String GEAR = "gear";
    public static final String ION = "ion";
    public static final String FAN = "fan";
    public static final String RANGE_CONTROL = "rangecontrol";
    public static final String TURBO = "turbo";
    public static final String CLEAN = "clean";
    public static final String JET_COOL = "jetcool";
    public static final String SLEEP = "sleep";
    public static final String SILKY = "silky";
    public static final String CONTINUOUS_FAN = "continuousfan";
    public static final String EIGHT_HEAT = "8heat";
    public static final String EXPRESS = "express";
    public static final String FRESH_AIR = "freshair";
    public static final String WIND_OFF_ME = "windoffme";
    public static final String WIND_ON_ME = "windonme";
    public static final String BREEZE_LESS = "bleezeless";
    public static final String BREEZE_MILD = "breezemild"; // 微风
    public static final String IECO = "ieco";
    public static final String BEEP = "beep";
    public static final String LIGHT = "light";
    public static final String V_SWING = "vswing";
    public static final String H_SWING = "hswing";
    public static final String WIND_D = "wind_direction";
    public static final String WIND_FOUR = "wind_four_direction";
    public static final String SCHEDULE = "schedule";

    // 不管什么状态都能开
    public static boolean ifEnableAlways(String key) {
        // The constant sits on the left of equals, so a null key gives false instead of throwing.
        // Matching is case-sensitive, so "Clean" does not match CLEAN.
        return CLEAN.equals(key) || FRESH_AIR.equals(key);
    }
}
