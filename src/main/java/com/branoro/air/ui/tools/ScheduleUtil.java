/*
 * Thin static wrappers that pass temperature strings straight to TemUtil's conversions and add no
 * checks of their own.
 */
package com.branoro.air.ui.tools;

import com.branoro.util.TemUtil;

/**
 * 定时设置里的温度按设备的温度单位换算（整数）
 */
public class ScheduleUtil {

    public static String c2f(String centigrade) {
        return TemUtil.centigrade2Fahrenheit(centigrade);
    }

    public static String f2c(String fahrenheit) {
        return TemUtil.fahrenheit2CentigradeInt(fahrenheit);
    }
}
