package com.branoro.widget.adapters;

import android.content.Context;

/**
 * Integer wheel from minValue to maxValue inclusive. In 12-hour mode, hour 0 is shown as 12.
 */
public class HourNumericWheelAdapter extends AbstractWheelTextAdapter {
    /**
     * The default min value
     */
    private static final int DEFAULT_MIN_VALUE = 0;

    /**
     * The default max value
     */
    public static final int DEFAULT_MAX_VALUE = 9;

    // Values
    private int minValue;
    private int maxValue;

    private String format;
    private int timeSystemType ;// 1 表示12小时制

    public HourNumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    public HourNumericWheelAdapter(Context context, int minValue, int maxValue) {
        // Passing 2 means not 12-hour mode, so 0 stays 0.
        this(context, minValue, maxValue, null, 2);
    }

    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     * @param timeSystemType // 1 表示12小时制
     */
    public HourNumericWheelAdapter(Context context, int minValue, int maxValue,
                                     String format, int timeSystemType) {
        super(context);

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.timeSystemType = timeSystemType;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // Only the value 0 is remapped. Example: 0 to 11 with type 1 shows 12, 1, ..., 11.
            if (timeSystemType == 1 && value == 0) {
                value = 12;
            }
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Example: 0 to 9 gives 10 items. If maxValue is below minValue the count is 0 or less,
        // and every index returns null.
        return maxValue - minValue + 1;
    }
}
