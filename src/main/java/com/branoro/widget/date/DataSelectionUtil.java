/*
 * Converts between 1-based month numbers and the names in the month_array resource by position.
 * Unknown input falls back to the first entry.
 */
package com.branoro.widget.date;

import android.content.Context;

import com.branoro.air.ui.R;

public class DataSelectionUtil {
    /**
     * 月份类型转换方法
     * @param context
     * @param month
     * @return
     */
    public static int monthStringConvertToInt(Context context, String month) {
        int result = 1;
        String[] monthArray = context.getResources().getStringArray(R.array.month_array);
        for (int i = 0; i < monthArray.length; i++) {
            if (monthArray[i].equals(month)) {
                // i is 0-based, so the first array entry maps to month 1, and an unmatched name
                // leaves result at 1.
                result = i + 1;
                break;
            }
        }
        return result;
    }

    /**
     * 月份类型转换方法
     * @param context
     * @param month
     * @return
     */
    public static String monthIntConvertToString(Context context, int month) {
        String[] monthArray = context.getResources().getStringArray(R.array.month_array);
        //万一传入数据数据错误，默认返回 1月份
        if(month < 1 || month > 12) {
            return monthArray[0];
        }
        return monthArray[month - 1];
    }
}
