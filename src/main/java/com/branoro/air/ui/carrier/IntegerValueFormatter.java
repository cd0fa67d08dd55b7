/*
 * Labels chart values as whole numbers by casting to int, which truncates toward zero: 2.9 shows
 * as "2" and -1.5 as "-1".
 */
package com.branoro.air.ui.carrier;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class IntegerValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return String.valueOf((int) value);
    }
}
