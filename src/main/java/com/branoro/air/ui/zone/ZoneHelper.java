/*
 * Feature switches for zone functions; both always return true.
 */
package com.branoro.air.ui.zone;

public class ZoneHelper {
    public static boolean isEnableZoneFunc() {
        return true;
    }

    public static boolean isEnableZoneNATCFunc() {
        return true;
    }
}
