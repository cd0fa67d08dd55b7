/*
 * Holds build-wide feature switches. The weather and scene checks scan their own package-name
 * array for one fixed package name, and the BLE configuration check returns a constant, so the
 * result of each check depends only on the array contents and not on the running app.
 */
package com.branoro.air.ui.tools;

/**
 * 该类用于放置差异化代码，用于安卓模块
 *
 * 暂时全部使用com.midea.aircondition对应的内容显示，网络配置为蓝牙
 *
 */

public class DisplayUtils {

    /**
     * Public and non-final, so any caller can reassign it at runtime.
     */
    public static String hideShare = "|";

    /**
     * 需要显示天气功能的
     */
    public static String[] needWeatherPackages = new String[]{
            "com.branoro.aircondition",
            "com.oxygensmart.ac",
            "com.alliance.ac.second",
            "com.irp.ac",
            "com.branoro.perfect",
            "com.ch.air",
            "com.branoro.carrier",
            "com.aircontioner.york",
            "com.surrey",
            "com.climate.carrier",
            "com.bryant",
            "com.payne",
            "com.branoro.italtherm",
            "com.branoro.merhein",
            "com.branoro.star",
            "com.branoro.sankey",
            "com.branoro.mikasmart",
            "com.branoro.kaden",
            "com.air.mars",
            "com.air.panasonic",
            "com.olimpia.ac",
            "com.ferroli.ac",
            "com.lamborghini.ac",
            "com.air.airblp",
            "com.air.immergas",
            "com.air.astech",
            "com.air.yonan",
            "com.air.moovair",
            "com.aristonthermo.aristonclima",
            "com.actron",
            "com.air.aciq",
            "com.air.condor",
            "com.air.premium",
            "com.air.convectair",
            "com.air.vivax",
            "com.air.acpro",
            "com.air.sankey.second",
            "com.air.iot.ugine",
            "com.air.iot.mrcoolcomfort",
            "com.air.iot.sinclair",
            "com.air.iot.smartm"
    };
    /**
     * 需要显示场景功能的
     */
    public static String[] needScenePackages = new String[]{
            "com.branoro.aircondition",
            "com.oxygensmart.ac",
            "com.alliance.ac.second",
            "com.irp.ac",
            "com.branoro.perfect",
            "com.ch.air",
            "com.branoro.carrier",
            "com.aircontioner.york",
            "com.surrey",
            "com.climate.carrier",
            "com.bryant",
            "com.payne",
            "com.branoro.italtherm",
            "com.branoro.merhein",
            "com.branoro.star",
            "com.branoro.sankey",
            "com.branoro.mikasmart",
            "com.branoro.kaden",
            "com.air.mars",
            "com.air.panasonic",
            "com.olimpia.ac",
            "com.ferroli.ac",
            "com.lamborghini.ac",
            "com.air.airblp",
            "com.air.immergas",
            "com.air.astech",
            "com.air.yonan",
            "com.air.moovair",
            "com.aristonthermo.aristonclima",
            "com.actron",
            "com.air.aciq",
            "com.air.condor",
            "com.air.premium",
            "com.air.convectair",
            "com.air.vivax",
            "com.air.acpro",
            "com.air.sankey.second",
            "com.air.iot.ugine",
            "com.air.iot.mrcoolcomfort",
            "com.air.iot.sinclair",
            "com.air.iot.smartm"
    };

    /**
     * Both package lists hold the same entries. This returns true only if "com.branoro.aircondition"
     * is listed, so with the current list it is always true.
     */
    public static boolean isNeedShowWeather() {
        boolean result = false;
        for (int i = 0; i < needWeatherPackages.length; i++) {
            // The literal is on the left, so a null entry compares as false instead of throwing.
            // The loop stops at the first match, and an empty array returns false.
            if ("com.branoro.aircondition".equals(needWeatherPackages[i])) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Same scan as isNeedShowWeather but over needScenePackages, so editing one list never changes
     * the other check.
     */
    public static boolean isNeedShowScene() {
        boolean result = false;
        for (int i = 0; i < needScenePackages.length; i++) {
            if ("com.branoro.aircondition".equals(needScenePackages[i])) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 是否需要蓝牙配网
     */
    public static boolean isNeedBleConfiguration() {
        // Unconditional: no package list or setting is consulted.
        return true;
    }
}
