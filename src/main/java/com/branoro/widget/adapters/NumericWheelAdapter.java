/*
 * A wheel of consecutive integers. Row i shows minValue + i, formatted with format when it is
 * given, otherwise in plain decimal.
 */
package com.branoro.widget.adapters;

import android.content.Context;

/**
 * 整数滚轮：minValue 到 maxValue（含），可按 format 格式化，如 "%02d"
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * @param selectedTextColor 选中项的文字颜色
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, int selectedTextColor) {
        this(context, minValue, maxValue, format);
        setTextColor(selectedTextColor);
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // For example, with minValue 1 and format "%02d", index 4 gives value 5 and the text
            // "05".
            int value = minValue + index;
            // String.format uses the default locale, which decides the digits that are shown.
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive at both ends. For example, 0 to 59 gives 60 rows.
        return maxValue - minValue + 1;
    }
}
