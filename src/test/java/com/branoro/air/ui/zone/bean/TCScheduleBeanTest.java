package com.branoro.air.ui.zone.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branoro.air.ui.lua.zone.ZoneScheduleResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

/**
 * A zone-controller schedule as the zone data query lists it: the device's days (Monday first)
 * become the screen's Calendar days and repeat label; an end of 255 means a start time only.
 */
@RunWith(RobolectricTestRunner.class)
public class TCScheduleBeanTest {

    @Test
    public void listedDeviceDaysBecomeCalendarDaysAndARepeatLabel() {
        ZoneScheduleResponse r = new ZoneScheduleResponse();
        r.id = "7";
        r.name = "Work";
        r.whetherOpen = 1;
        r.beginHour = 7;
        r.beginMin = 30;
        r.endHour = 255;
        r.endMin = 255;
        r.whetherRepeat = 1;
        r.repeatDays = Arrays.asList(1, 2, 3, 4, 5);   // device: Monday .. Friday
        r.rooms = Arrays.asList(1, 3);

        TCScheduleBean b = new TCScheduleBean();
        b.convertEntity(r);
        assertEquals(Arrays.asList(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY), b.getWeek());
        assertEquals(3, b.getRepeat());                 // weekdays
        assertEquals(2, b.getStatus());                 // on
        assertTrue(b.isOnlyStartTime());
        assertEquals("07:30", b.getStartTime());
        assertEquals(Arrays.asList(1, 3), b.getZoneIdList());

        r.repeatDays = Arrays.asList(6, 7);              // device: Saturday, Sunday
        r.whetherOpen = 0;
        b.convertEntity(r);
        assertEquals(Arrays.asList(Calendar.SATURDAY, Calendar.SUNDAY), b.getWeek());
        assertEquals(4, b.getRepeat());
        assertEquals(1, b.getStatus());

        r.whetherRepeat = 0;
        b.convertEntity(r);
        assertEquals(1, b.getRepeat());                 // once
        assertTrue(TCScheduleBean.isEndTimeInNextDay(22, 0, 2, 0));
        assertFalse(TCScheduleBean.isEndTimeInNextDay(8, 0, 9, 0));
    }
}
