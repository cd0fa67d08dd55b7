/*
 * Turns the seven repeat-day flags of a NATCScheduleRequest into one 0-based day index, day1
 * giving 0 through day7 giving 6.
 */
package com.branoro.air.ui.zone.northamerica.schedule;

import com.branoro.air.ui.zone.northamerica.lua.NATCScheduleRequest;

public class ScheduleWeekDayConvertUtil {

    /**
     * The flags are checked in order and the first one equal to "1" wins; for example, with day3
     * and day5 both "1" the result is 2. With no flag set it returns 0, the same value as day1.
     */
    public static int convert(NATCScheduleRequest request) {
        if ("1".equals(request.getTemperature_control_repeat_execution_day1())) {
            return 0;
        }
        if ("1".equals(request.getTemperature_control_repeat_execution_day2())) {
            return 1;
        }
        if ("1".equals(request.getTemperature_control_repeat_execution_day3())) {
            return 2;
        }
        if ("1".equals(request.getTemperature_control_repeat_execution_day4())) {
            return 3;
        }
        if ("1".equals(request.getTemperature_control_repeat_execution_day5())) {
            return 4;
        }
        if ("1".equals(request.getTemperature_control_repeat_execution_day6())) {
            return 5;
        }
        if ("1".equals(request.getTemperature_control_repeat_execution_day7())) {
            return 6;
        }
        return 0;
    }
}
