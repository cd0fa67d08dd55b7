/*
 * Picks a rounded tick spacing for a chart axis by dividing the range by the tick count and
 * rounding the result to one significant digit.
 */
package com.branoro.air.ui.energy;

public class AxisUtils {

    /**
     * 计算图表的坐标间隔
     *
     * @param range 坐标轴数据的范围
     * @param ticks 坐标轴的刻度数量
     * @return 坐标轴的间隔, 0表示数据不合法
     */
    public static double calculateInterval(double range, int ticks) {
        double interval = roundedToNextSignificant(range / ticks);
        if (interval == 0.0)
            return 0.0;

        double intervalMagnitude = roundedToNextSignificant(Math.pow(10.0, Math.floor(Math.log10(interval))));
        if (intervalMagnitude == 0.0)
            return 0.0;

        // This is the leading digit of the interval; above 5 the interval jumps to the next power
        // of ten. Range 40 with 5 ticks gives 8, magnitude 1 and digit 8, so the interval becomes
        // 10; range 73 gives 14.6, rounded to 10, digit 1, so it is kept.
        int intervalSigDigit = (int) (interval / intervalMagnitude);
        if (intervalSigDigit > 5) {
            // round to 10
            interval = roundedToNextSignificant(10 * intervalMagnitude);
        }
        return interval;
    }

    private static double roundedToNextSignificant(double interval) {
        if (interval == 0.0)
            return 0.0;

        double rounded;
        double number = interval < 0 ? -interval : interval;
        // The scale moves the first significant digit just left of the decimal point, so
        // Math.round keeps one digit: 0.37 gives scale 10, round(3.7) is 4, and the result is 0.4.
        // The input's sign is kept.
        double scale = Math.pow(10, 1 - (int) Math.ceil(Math.log10(number)));
        rounded = Math.round(interval * scale) / scale;

        return rounded;
    }

}
