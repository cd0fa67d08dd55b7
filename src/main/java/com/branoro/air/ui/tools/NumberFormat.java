/*
 * Rounds a float half-up to a given number of decimals and returns it as text.
 */
package com.branoro.air.ui.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Description：常规数据格式化
 */
public class NumberFormat {
    /**
     * 支持float转化
     */
    public static String format(float num,int scale) {
        // Going through String.valueOf keeps the float's short decimal form, so 2.345f at scale 2
        // gives "2.35".
        return new BigDecimal(String.valueOf(num))
                .setScale(scale, RoundingMode.HALF_UP)
                .toString();
    }
}
