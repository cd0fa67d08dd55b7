/*
 * Checks ScheduleConflictUtil.checkIfConflict, which decides whether a new zone-controller
 * schedule clashes with a list of existing ones. The schedule helper builds each TCScheduleBean
 * from start and end times and Calendar weekdays, and sets its repeat flag through
 * ScheduleRepeatUtil, as a saved schedule would have it. The tests pin four rules: overlap in both
 * time and day, a null list, a schedule's own old times, and a start-only schedule.
 */
package com.branoro.air.ui.zone.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branoro.air.ui.zone.bean.TCScheduleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Zone-controller schedules: when two of them conflict. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleConflictUtilTest {

    private static TCScheduleBean schedule(String id, int sh, int sm, int eh, int em, Integer... days) {
        TCScheduleBean b = new TCScheduleBean();
        b.setId(id);
        b.setStartHour(sh);
        b.setStartMin(sm);
        b.setEndHour(eh);
        b.setEndMin(em);
        b.setWeek(Arrays.asList(days));
        // getWeek is read here, so setWeek must run first; with the switch on and at least one
        // day, the flag follows the chosen days.
        b.setRepeat(ScheduleRepeatUtil.convertToUIFlag(true, b.getWeek()));
        return b;
    }

    @Test
    public void overlappingTimesConflictOnlyOnASharedDay() {
        List<TCScheduleBean> existing = Collections.singletonList(
                schedule("1", 8, 0, 10, 0, Calendar.MONDAY, Calendar.WEDNESDAY));

        assertTrue(ScheduleConflictUtil.checkIfConflict(schedule("", 9, 0, 11, 0, Calendar.MONDAY), existing));
        assertTrue(ScheduleConflictUtil.checkIfConflict(schedule("", 7, 0, 12, 0, Calendar.WEDNESDAY), existing));
        // 9:00 to 11:00 overlaps 8:00 to 10:00 in time, but Tuesday is not one of schedule 1's
        // days, so there is no clash.
        assertFalse(ScheduleConflictUtil.checkIfConflict(schedule("", 9, 0, 11, 0, Calendar.TUESDAY), existing));
        // 10:30 starts after schedule 1 ends at 10:00 on the same Monday, so the times do not
        // overlap.
        assertFalse(ScheduleConflictUtil.checkIfConflict(schedule("", 10, 30, 11, 0, Calendar.MONDAY), existing));
        // A null list of existing schedules gives no conflict rather than an error.
        assertFalse(ScheduleConflictUtil.checkIfConflict(schedule("", 9, 0, 11, 0, Calendar.MONDAY), null));
    }

    @Test
    public void theEditedScheduleAndAStartOnlyOne() {
        // editing schedule 1 does not clash with its own old times
        List<TCScheduleBean> existing = Collections.singletonList(schedule("1", 8, 0, 10, 0, Calendar.FRIDAY));
        assertFalse(ScheduleConflictUtil.checkIfConflict(schedule("1", 9, 0, 11, 0, Calendar.FRIDAY), existing));

        // a start-only schedule is a point in time: a range around it clashes, one after it does not
        TCScheduleBean startOnly = schedule("2", 8, 0, 8, 0, Calendar.FRIDAY);
        startOnly.setOnlyStartTime(true);
        List<TCScheduleBean> points = Collections.singletonList(startOnly);
        assertTrue(ScheduleConflictUtil.checkIfConflict(schedule("", 7, 0, 9, 0, Calendar.FRIDAY), points));
        assertFalse(ScheduleConflictUtil.checkIfConflict(schedule("", 9, 0, 10, 0, Calendar.FRIDAY), points));
    }
}
