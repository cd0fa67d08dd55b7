/*
 * Converts temperatures between Celsius, the unit the code works in, and Fahrenheit for display or
 * sending. Most methods return the value unchanged in one unit and convert it in the other. They
 * either use TemperatureUtil's string-based conversions or, for indoor and NATC values, the
 * formula with rounding to a whole degree. checkIfNeedPlusOrReduceOneFahrenheit reports when a
 * Fahrenheit value lands on a half Celsius degree.
 */
package com.branoro.air.ui.zone.util;

import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.util.L;
import com.branoro.util.TemperatureUtil;

public class ZoneTemperatureUtil {
    public static final String TAG = ZoneTemperatureUtil.class.getSimpleName();

    public ZoneTemperatureUtil() {

    }

    // 查询电信温度传过来的是摄氏度
    public static float covertDisplayTemp(float tempC, boolean isCelsiusUnit) {
        L.d(TAG, "covertDisplayTemp tempC : " + tempC + " isCelsiusUnit : " + isCelsiusUnit);
        if (isCelsiusUnit) {
            L.d(TAG, "result : " +tempC);
            return tempC;
        } else {
            // The Celsius float goes through its string form and TemperatureUtil's conversion. The
            // returned text must parse as a float, or a NumberFormatException escapes.
            float temp = Float.parseFloat(TemperatureUtil.centigrade2Fahrenheit(String.valueOf(tempC)));
            L.d(TAG, "result : " +temp);
            return temp;
        }
    }

       // 操作传出的都是摄氏度
    public static float covertModelTemp(float temp, boolean isCelsiusUnit) {
        L.d(TAG, "covertModelTemp temp : " + temp + " isCelsiusUnit : " + isCelsiusUnit);
        if (isCelsiusUnit) {
            L.d(TAG, "result : " + temp);
            return temp;
        } else {
            // Same string round trip as above, in the Fahrenheit-to-Celsius direction.
            float res = Float.parseFloat(TemperatureUtil.fahrenheit2Centigrade(String.valueOf(temp)));
            L.d(TAG, "result : " + res);
            return res;
        }
    }


    // 室内温度返回的是摄氏度，此外摄氏度换算华氏度和常用的换算有差异（最后结果需要取整数）
    public static float covertDisplayIndoorTemp(float tempC, boolean isCelsiusUnit) {
        if (isCelsiusUnit) {
            return tempC;
        } else {
            // Example: 22.5 °C gives 22.5 * 1.8 + 32 = 72.5, which Math.round makes 73.
            return Float.parseFloat(NumberFormatUtil.keep0Decimals(Math.round(tempC * 1.8 + 32)));
        }
    }

    /**
     * Both branches yield Fahrenheit. The flag tells whether the incoming value is Celsius, which
     * is converted, or already Fahrenheit, which is returned unchanged.
     */
    public static float covertFahrenheitModelTemp(float temp, boolean isCelsiusUnit) {
        L.d(TAG, "covertFahrenheitModelTemp temp : " + temp + " isCelsiusUnit : " + isCelsiusUnit);
        if (isCelsiusUnit) {
            float res = Float.parseFloat(TemperatureUtil.centigrade2Fahrenheit(String.valueOf(temp)));
            L.d(TAG, "result : " + res);
            return res;

        } else {
            L.d(TAG, "result : " + temp);
            return temp;
        }
    }


    public static float natcFahrenheitCovertDisplayTemp(float tempF, boolean isCelsiusUnit) {
        L.d(TAG, "covertDisplayTemp tempF : " + tempF + " isCelsiusUnit : " + isCelsiusUnit);
        if (!isCelsiusUnit) {
            L.d(TAG, "result : " + tempF);
            return tempF;
        } else {
            // Example: 73 °F gives (73 - 32) / 1.8 = 22.78, rounded to 23. 72.5 °F gives 22.5,
            // which Math.round also takes up to 23.
            float tempC = Float.parseFloat(String.valueOf(Math.round((tempF - 32) / 1.8)));
            L.d(TAG, "result : " + tempC);
            return tempC;
        }
    }

    /**
     * Only a non-NATC device showing Fahrenheit can return true, and then only when
     * TemperatureUtil's Celsius text for the value contains .5.
     */
    public static boolean checkIfNeedPlusOrReduceOneFahrenheit(boolean isNatc, boolean isCelsiusUnit,float value) {
        if (!isNatc && !isCelsiusUnit) {
            return (TemperatureUtil.fahrenheit2Centigrade(String.valueOf(value)).contains(".5"));
        }
        return false;
    }
}
