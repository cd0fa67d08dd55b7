package com.branoro.cons;

public class OTAHelper {

    /**
     * Fixed at true, so callers always take the IOT OTA path.
     */
    public static boolean enableIotOTAFunc() {
        //是否开启IOT ota 功能
        return true;
    }
}
