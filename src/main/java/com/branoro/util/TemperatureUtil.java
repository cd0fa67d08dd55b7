/*
 * Converts temperature text between Celsius and Fahrenheit; parse is the shared reader that
 * TemUtil and TemperatureUtil_atw call too.
 */
package com.branoro.util;

import java.util.Locale;

/**
 * 摄氏度与华氏度的换算（设备协议里温度为摄氏度，精度 0.5 度；华氏度显示为整数）
 */
public class TemperatureUtil {

    /**
     * Null input throws NullPointerException and non-numeric text NumberFormatException; nothing
     * here catches them.
     */
    static float parse(String value) {
        // String.format("%.1f") 在部分语言下用逗号作小数点
        return Float.parseFloat(value.trim().replace(',', '.'));
    }

    /**
     * 摄氏度转华氏度，四舍五入到整数，如 "24.0" → "75"、"24.5" → "76"
     */
    public static String centigrade2Fahrenheit(String centigrade) {
        return String.valueOf(Math.round(parse(centigrade) * 1.8f + 32));
    }

    /**
     * 华氏度转摄氏度，取最近的 0.5 度，带一位小数，如 "75" → "24.0"、"74" → "23.5"
     */
    public static String fahrenheit2Centigrade(String fahrenheit) {
        float c = (parse(fahrenheit) - 32) / 1.8f;
        // Trace for "74": (74 − 32) / 1.8 = 23.33, doubled is 46.67, which rounds to 47, halved is
        // 23.5; Locale.US keeps the decimal point a dot.
        return String.format(Locale.US, "%.1f", Math.round(c * 2) / 2.0f);
    }

    /**
     * 热泵水温：摄氏度转华氏度（整数）
     */
    public static String atwC2F(String centigrade) {
        return String.valueOf(Math.round(parse(centigrade) * 1.8f + 32));
    }

    /**
     * 热泵水温：华氏度转摄氏度（整数）
     */
    public static String atwF2C(String fahrenheit) {
        return String.valueOf(Math.round((parse(fahrenheit) - 32) / 1.8f));
    }
}
