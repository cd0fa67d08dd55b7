package com.branoro.widget.adapters;

import android.content.Context;

import com.branoro.air.ui.tools.SpHelper;
import com.branoro.util.L;

/**
 * The float numeric wheel adapter
 */
public class FloatNumericWheelAdapter extends AbstractWheelTextAdapter {
    /**
     * The default min value
     */
    private static final float DEFAULT_MIN_VALUE = 0;

    /**
     * The default max value
     */
    public static final float DEFAULT_MAX_VALUE = 9f;

    // Values
    private float minValue;
    private float maxValue;

    // format
    private String format;

    /**
     * Starts at 1, so the 0.1 step applies until setItemValue sets a value above 2.
     */
    private int value = 1;

    /**
     * Snapshot of the constructor's minValue. All item text is computed from this field.
     */
    private float currentMinValue;

    /**
     * Constructor
     *
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     */
    public FloatNumericWheelAdapter(Context context, float minValue, float maxValue, String format) {
        super(context);

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        currentMinValue = minValue;
    }

    /**
     * Constructor
     * @param context the current context
     */
    public FloatNumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public FloatNumericWheelAdapter(Context context, float minValue, float maxValue) {
        this(context, minValue, maxValue, null);
    }
    @Override
    public CharSequence getItemText(int index) {
        L.i("wheel_dev", "getItemsCount == " + getItemsCount() + " -- index=" + index);
        if (index >= 0 && index < getItemsCount()) {
            if(getItemValue() <= 2) {
                // Example: currentMinValue 16 and index 3 give about 16.3. Float rounding can show
                // when no format is set.
                float value = currentMinValue + index * 0.1f;  //步长0.1
                return format != null ? String.format(format, value) : Float.toString(value);
            } else {
                float value = currentMinValue + index * 0.5f;
                // The last 0.5 step can pass maxValue. Example: 16 to 17.2 gives 16, 16.5, 17,
                // then 17.5, which is shown as 17.2.
                if(value >= maxValue) value =  maxValue;
                return format != null ? String.format(format, value) : Float.toString(value);
            }

        }
        return null;
    }

    @Override
    public int getItemsCount() {
        //值小于等于2时按0.1步长计数，否则按0.5步长计数
        if(getItemValue() <= 2){
            // Inclusive count at a 0.1 step. Example: 0 to 9 gives 9*10 - 0*10 + 1 = 91 items.
            return (int)(maxValue * 10 - minValue * 10 + 1);
        }  else {//for average count
            int count = 1;
            if(minValue != maxValue) {
                if(minValue > maxValue) {

                    count = 0;
                } else {
                    float stepValue = minValue;
                    while(stepValue < maxValue && stepValue <=maxValue) {
                        stepValue += 0.5f;
                        count ++;
                    }
                }
            }

            //缓存数量与本次计算的数量不同时，缓存本次计算的数量
            int eCount = SpHelper.init(context).getIntValue("count"+getItemValue(), 0);
            if(eCount != count) {
                SpHelper.init(context).setIntValue("count"+getItemValue(), count);
            }
            // Returns 0 when nothing is stored and the count is 0. getItemText then returns null
            // for every index.
            return SpHelper.init(context).getIntValue("count"+getItemValue(), 0);

        }
    }

    //设置条目值，0按1处理
    public void setItemValue(int value) {
        // 0 becomes 1, so a zero value still uses the 0.1 step.
        if(value == 0) {
            this.value = 1;
        } else {
            this.value = value;
        }
    }
    public int getItemValue() {
        return value;
    }
}
