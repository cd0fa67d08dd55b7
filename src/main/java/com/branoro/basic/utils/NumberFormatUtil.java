/*
 * Formats doubles to fixed decimal places, as strings or as rounded doubles, and also formats
 * money and trims trailing zeros. Shared static DecimalFormat instances hold the patterns. Each is
 * built with US symbols, so the decimal separator is always a dot. The static block gives them
 * their rounding modes, and the NoZero helpers pass a formatted string through stripTrailingZeros.
 */
package com.branoro.basic.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数字格式化工具类
 */

public class NumberFormatUtil {

    /**
     * No rounding mode is set here, so DecimalFormat's default HALF_EVEN applies: 2.5 gives 2 and
     * 3.5 gives 4.
     */
    public static DecimalFormat dfKeep0 = new DecimalFormat("#0",
            new DecimalFormatSymbols(Locale.US));
    public static DecimalFormat dfKeep1 = new DecimalFormat("#0.0",
            new DecimalFormatSymbols(Locale.US));
    public static DecimalFormat dfKeep2 = new DecimalFormat("#0.00",
            new DecimalFormatSymbols(Locale.US));
    public static DecimalFormat dfKeep2RoundDown = new DecimalFormat("#0.00",
            new DecimalFormatSymbols(Locale.US));

    public static DecimalFormat dfKeep0RoundDown = new DecimalFormat("#0",
            new DecimalFormatSymbols(Locale.US));

    static {
        dfKeep1.setRoundingMode(RoundingMode.HALF_UP);
        dfKeep2.setRoundingMode(RoundingMode.HALF_UP);
        // DOWN truncates toward zero: 1.239 becomes 1.23 and -1.239 becomes -1.23.
        dfKeep2RoundDown.setRoundingMode(RoundingMode.DOWN);
        dfKeep0RoundDown.setRoundingMode(RoundingMode.DOWN);
    }

    /**
     * 保留两位小数，四舍五入
     *
     * @param digit 数字
     * @return double
     */
    public static double keep2DecimalsInDouble(double digit) {
        // Parsing back relies on the US symbols: the text always uses a dot and has no grouping
        // separators.
        return Double.parseDouble(dfKeep2.format(digit));
    }

    /**
     * 保留两位小数，直接向下截取
     *
     * @param digit 数字
     * @return double
     */
    public static double keep2DecimalsInDoubleRoundDown(double digit) {
        return Double.parseDouble(dfKeep2RoundDown.format(digit));
    }

    /**
     * 保留两位小数,四舍五入
     *
     * @param digit 数字
     * @return strings
     */
    public static String keep2Decimals(double digit) {
        return dfKeep2.format(digit);
    }

    /**
     * 保留一位小数,四舍五入
     *
     * @param digit 数字
     * @return strings
     */
    public static String keep1Decimals(double digit) {
        return dfKeep1.format(digit);
    }

    /**
     * 保留0位小数,即整数
     *
     * @param digit 数字
     * @return strings
     */
    public static String keep0Decimals(double digit) {
        return dfKeep0.format(digit);
    }

    /**
     * 保留0位小数(相当于向下取整)
     *
     * @param digit 数字
     * @return strings
     */
    public static String keep0DecimalsRoundDown(double digit) {
        return dfKeep0RoundDown.format(digit);
    }

    /**
     * 金额格式化，四舍五入保留两位小数，整数部分千分位分隔
     */
    public static String moneyFormat(double money) {
        // The BigDecimal is built from the double's shortest decimal text, so 1234.565 rounds
        // HALF_UP to 1234.57 rather than following its binary value.
        BigDecimal bigDecimal = new BigDecimal(new Double(money).toString());
        double valueAfterFloor = bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
        try {
            String[] strings = (money + "").split("\\.");
            String floatNumbers = strings[strings.length - 1];
            // 第三位小数为0
            if (floatNumbers.length() < 3) {
            } else {
                char thirdNumber = floatNumbers.charAt(2);
                if (thirdNumber == '0') {
                    valueAfterFloor = bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat format = new DecimalFormat("#,###.00", decimalFormatSymbols);
        // #,###.00 adds thousands separators and two decimals but no leading zero: 0.5 formats as
        // .50 and is fixed below to 0.50, and -0.5 becomes -0.50.
        String amount = format.format(valueAfterFloor);
        if (amount.startsWith(".")) {
            amount = "0" + amount;
        } else if (amount.startsWith("-.")) {
            amount = "-0" + amount.substring(1);
        }
        return amount;
    }

    public static String stripTrailingZeros(final String str) {
        // Example: 12.500 becomes 12.5, 12.00 becomes 12, and null passes through.
        String value = str;
        // Only strings with a dot after the first character are trimmed, so .50 is returned as is.
        if (value != null && value.indexOf(".") > 0) {
            // 去掉多余的0
            value = value.replaceAll("0+?$", "");
            // 如最后一位是.则去掉
            value = value.replaceAll("[.]$", "");
        }
        return value;
    }

    /**
     * 保留两位小数，返回去掉多余的0，如果小数点后全是0，就去掉小数点！
     * @param digit 数字
     * @return String
     */
    public static String keep2DeciamlsNoZero(double digit) {
        // Example: 3.104 formats to 3.10 and returns 3.1; 3.001 returns 3.
        return stripTrailingZeros(keep2Decimals(digit));
    }

    /**
     * 保留一位小数，返回去掉多余的0，如果小数点后全是0，就去掉小数点！
     * @param digit 数字
     * @return String
     */
    public static String keep1DeciamlsNoZero(double digit) {
        return stripTrailingZeros(keep1Decimals(digit));
    }
}
