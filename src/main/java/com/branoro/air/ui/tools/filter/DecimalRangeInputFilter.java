/*
 * Limits an Android text field to a decimal number within the inclusive range min..max, with at
 * most two decimal places. filter builds the text as it would look after the edit. It then either
 * returns null to accept the edit or returns an empty string to drop it, showing the configured
 * toast on each rejection. Partial entries that could still grow into a valid number, such as a
 * leading zero or a first digit, are let through even when they are below min.
 */
package com.branoro.air.ui.tools.filter;

import android.text.InputFilter;
import android.text.Spanned;

import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.basic.utils.ActivityStackHelper;

public class DecimalRangeInputFilter implements InputFilter {
    private final double min;
    private final double max;
    private final String toast;
    public DecimalRangeInputFilter(double min, double max, String toast) {
        this.min = min;
        this.max = max;
        this.toast= toast;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Splices the inserted range source[start,end) into dest in place of dest[dstart,dend), so
        // the checks below see the full resulting text for typing, deletions and pastes alike.
        String resultingTxt = dest.toString().substring(0, dstart)
                + source.toString().substring(start, end)
                + dest.toString().substring(dend);

        if (resultingTxt.isEmpty()) {
            // 输入框被清空时，允许输入
            return null;
        }
        // These early-typing forms are accepted before any range check, even when min is above
        // zero.
        if (resultingTxt.equals("0.") || resultingTxt.equals("0") || resultingTxt.equals("0.0")) {
            return null;
        }

        try {
            // 如果用户输入了两个以上的“.”，阻止输入
            if (countOccurrences(resultingTxt, '.') > 1) {
                ToastUtil.show(ActivityStackHelper.getTopActivity(), toast);
                return "";
            }
            // 如果用户输入了小数点，只允许保留两位小数
            if (resultingTxt.contains(".")) {
                int decimalPos = resultingTxt.indexOf(".");
                // Example: "1.234" has length 5 and the dot at index 1; 5 - 1 = 4 > 3, so it is
                // dropped. "1.23" gives 3 and passes.
                if (resultingTxt.length() - decimalPos > 3) { // 总长度 - 小数点位置 > 3 表示超过两位小数
                    ToastUtil.show(ActivityStackHelper.getTopActivity(), toast);
                    return "";
                }
            }
            double value = Double.parseDouble(resultingTxt);
            if (value < min) {
                // Rejects extra zeros that leave the value at 0, such as typing the last 0 of
                // "0.00" or the second 0 of "00". The forms "0", "0." and "0.0" never reach this
                // point because they returned earlier.
                if (value == 0 && source.toString().equals("0")) {
                    ToastUtil.show(ActivityStackHelper.getTopActivity(), toast);
                    return "";
                }
                if (resultingTxt.startsWith("0")) {
                    return null;
                }
                if (resultingTxt.startsWith("0.")){
                    return null;
                }
                // 输入的是前几位数字，继续输入后仍可能落在范围内时允许输入
                if (!resultingTxt.contains(".") && value * 10 <= max) {
                    return null;
                }
                ToastUtil.show(ActivityStackHelper.getTopActivity(), toast);
                return "";
            } else if (value > max) {
                ToastUtil.show(ActivityStackHelper.getTopActivity(), toast);
                return "";
            } else {
                // 防止多余的零被输入，比如0000110
                if (resultingTxt.startsWith("0") && resultingTxt.length() > 1 && !resultingTxt.startsWith("0.")) {
                    ToastUtil.show(ActivityStackHelper.getTopActivity(), toast);
                    return "";
                }
                return null;
            }
        } catch (NumberFormatException nfe) {
            // Text that does not parse as a number, such as a lone ".", is rejected with the toast
            // as well.
            ToastUtil.show(ActivityStackHelper.getTopActivity(), toast);
            return "";
        }
    }

    // 辅助方法：计算字符串中指定字符的出现次数
    private int countOccurrences(String str, char ch) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == ch) {
                count++;
            }
        }
        return count;
    }
}
