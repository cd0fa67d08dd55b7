/*
 * Pins ScheduleRepeatUtil.convertToUIFlag, which turns a repeat switch and a list of Calendar
 * weekday numbers into a label flag: 1 for once, 2 for every day, 3 for Monday to Friday and 4 for
 * any other set. Both the two-argument form and the form taking only the day list are covered.
 */
package com.branoro.air.ui.zone.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;

/** The repeat label of a zone schedule: once, every day, weekdays, or custom days. */
public class ScheduleRepeatUtilTest {

    @Test
    public void repeatFlagFollowsTheChosenDays() {
        assertEquals(1, ScheduleRepeatUtil.convertToUIFlag(false, Arrays.asList(1, 2, 3)));
        // With the switch on but no days chosen, the schedule still counts as once.
        assertEquals(1, ScheduleRepeatUtil.convertToUIFlag(true, Collections.emptyList()));
        assertEquals(2, ScheduleRepeatUtil.convertToUIFlag(true, Arrays.asList(1, 2, 3, 4, 5, 6, 7)));
        assertEquals(3, ScheduleRepeatUtil.convertToUIFlag(true, Arrays.asList(Calendar.MONDAY,
                Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY)));
        assertEquals(4, ScheduleRepeatUtil.convertToUIFlag(Arrays.asList(Calendar.SATURDAY, Calendar.SUNDAY)));
        // A null day list gives 1 rather than an error.
        assertEquals(1, ScheduleRepeatUtil.convertToUIFlag(null));
    }

    @Test
    public void customDaysThatAddUpLikeWeekdaysAreCustom() {
        // Tuesday, Wednesday, Friday and Saturday: 3 + 4 + 6 + 7 = 20, as Monday..Friday
        assertEquals(4, ScheduleRepeatUtil.convertToUIFlag(true, Arrays.asList(Calendar.TUESDAY,
                Calendar.WEDNESDAY, Calendar.FRIDAY, Calendar.SATURDAY)));
    }
}
