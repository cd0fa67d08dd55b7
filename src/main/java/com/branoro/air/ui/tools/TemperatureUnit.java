/*
 * Plain linear conversions on doubles; for example CtoF(25) gives 77.0 and FtoC(77) gives 25.0.
 */
package com.branoro.air.ui.tools;

/**
 * 摄氏度与华氏度的精确换算（不取整）
 */
public class TemperatureUnit {

    public static double CtoF(double celsius) {
        return celsius * 9 / 5 + 32;
    }

    public static double FtoC(double fahrenheit) {
        return (fahrenheit - 32) * 5 / 9;
    }
}
