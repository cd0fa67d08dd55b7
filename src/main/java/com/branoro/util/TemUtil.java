/*
 * Converts temperature text between Celsius and Fahrenheit, rounded to whole degrees, parsing
 * through TemperatureUtil.parse so comma decimals work.
 */
package com.branoro.util;

/**
 * 温度换算，结果四舍五入为整数文本
 */
public class TemUtil {

    /**
     * 摄氏度转华氏度，如 "26" → "79"
     */
    public static String centigrade2Fahrenheit(String centigrade) {
        return String.valueOf(Math.round(TemperatureUtil.parse(centigrade) * 1.8f + 32));
    }

    /**
     * 华氏度转摄氏度（整数），如 "79" → "26"
     */
    public static String fahrenheit2CentigradeInt(String fahrenheit) {
        return String.valueOf(Math.round((TemperatureUtil.parse(fahrenheit) - 32) / 1.8f));
    }
}
