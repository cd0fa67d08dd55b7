/*
 * Heat pump conversions built on TemperatureUtil.parse, so input with a comma decimal is accepted.
 */
package com.branoro.util;

import java.util.Locale;

/**
 * 热泵（空气能）设备的温度换算：华氏度为整数，摄氏度精度 0.5 度
 */
public class TemperatureUtil_atw {

    /**
     * 摄氏度转华氏度，四舍五入到整数，如 "50.0" → "122"
     */
    public static String atwC2F(String centigrade) {
        return String.valueOf(Math.round(TemperatureUtil.parse(centigrade) * 1.8f + 32));
    }

    /**
     * 华氏度转摄氏度，取最近的 0.5 度，带一位小数，如 "122.0" → "50.0"、"121.0" → "49.5"
     */
    public static String atwF2C(String fahrenheit) {
        float c = (TemperatureUtil.parse(fahrenheit) - 32) / 1.8f;
        // Trace for "121.0": 89 / 1.8 = 49.44, doubled 98.89, rounds to 99, halved 49.5.
        return String.format(Locale.US, "%.1f", Math.round(c * 2) / 2.0f);
    }
}
