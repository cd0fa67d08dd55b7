/*
 * Temperature helpers: two return their input unchanged, and one converts between Fahrenheit and
 * Celsius for control commands, flooring each result.
 */
package com.branoro.api.command.waterheater.util;

import com.branoro.util.L;

public class WHTemperatureUtil {

    public static final String TAG = "WHTemperatureUtil";

    public static int covertDisplayTemp(int temp, boolean isCelsius) {
        return temp;
    }

    public static int covertModelTemp(int temp, boolean isCelsius) {
        return temp;
    }

    public static int covertModelTempInControlCmd(int temp, boolean isResultCelc) {
        L.d(TAG, "covertModelTempInControlCmd temp : " + temp + " isResultCelsiusUnit : " + isResultCelc);
        int result;
        if (isResultCelc) {
            // Fahrenheit to Celsius: 100 gives 68 * 50 / 9 / 10 = 37.78, floored to 37; floor
            // rounds negatives down, so 31 gives -0.56 and then -1.
            result = (int) (Math.floor((temp - 32.0f) * 10 * 5 / 9 / 10));

            L.d(TAG, "result : " + result);
        } else {

            // Celsius to Fahrenheit: 40 gives 401 * 9 / 50 = 72.18, floored to 72, plus 32 is 104;
            // -10 gives -105 * 9 / 50 = -18.9, floored to -19, plus 32 is 13.
            if (temp < 0) {
                result = (int) (Math.floor((temp * 10.0f - 5.0f) * 9 / 50) + 32);
            } else {
                result = (int) (Math.floor((temp * 10.0f + 1.0f) * 9 / 50) + 32);
            }
            L.d(TAG, "result : " + result);
        }

        return result;
    }
}
