/*
 * Tests the water heater's weekly schedule model (WHScheduleControlModel) and its timer
 * conversion. Schedules built by the helper go into day slots with updateSchedule. The model is
 * then either encoded with toBytes and decoded with toModel, or read back per day to check the
 * edit rules: overlapping schedules, deletion, and after-midnight overlaps when the third argument
 * is true. The last test converts a WHTimer to a WHSchedule and back.
 */
package com.branoro.api.command.waterheater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branoro.api.command.FactoryDataBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The water heater's weekly schedule set and timers: the 0xCD schedule body and the edit rules. */
@RunWith(RobolectricTestRunner.class)
public class WHScheduleRulesTest {

    /**
     * Builds an enabled schedule for the given slot index, then sets its start and end from hour
     * and minute, so callers pass times as clock values.
     */
    private static WHSchedule schedule(int startHour, int startMin, int endHour, int endMin, int temp, int mode, int index) {
        WHSchedule s = new WHSchedule((byte) 0, (byte) 0, (byte) temp, (byte) mode, true, index);
        s.setStartMin(startHour, startMin);
        s.setEndMin(endHour, endMin);
        return s;
    }

    @Test
    public void theScheduleSetGoesOutAndComesBackInTenMinuteStepsWithItsEnableBits() {
        WHScheduleControlModel model = new WHScheduleControlModel();
        // The third argument is false here, unlike the true passed in the after-midnight tests.
        model.updateSchedule(schedule(6, 30, 8, 0, 55, 2, 0), 2, false);
        model.updateSchedule(schedule(18, 0, 21, 40, 60, 1, 1), 2, false);
        WHSchedule off = schedule(12, 0, 13, 0, 50, 3, 2);
        // A disabled schedule still takes a slot; only its enable bit is cleared in the frame.
        off.setEnable(false);
        model.updateSchedule(off, 2, false);

        byte[] frame = model.toBytes();
        // The body is the frame without the FactoryDataBody header and without its final byte.
        byte[] body = java.util.Arrays.copyOfRange(frame, FactoryDataBody.HEAD_LENGTH, frame.length - 1);
        assertEquals(WHScheduleControlModel.BODY_LENGTH, body.length);
        assertEquals(WHScheduleControlModel.FUNCTION, body[0]);
        // Each day block is one enable byte plus six schedules of four bytes, so 25 bytes; two
        // leading bytes plus days 0 and 1 give 2 + 50 = 52.
        int day2 = 2 + 2 * (1 + 6 * 4);
        // Bit n stands for slot n: slots 0 and 1 set and slot 2 clear gives 0b011.
        assertEquals("schedules 0 and 1 on, 2 off", 0x03, body[day2]);
        assertEquals(39, body[day2 + 1]);      // 6:30 = 39 ten-minute steps
        assertEquals(48, body[day2 + 2]);      // 8:00
        // The next two bytes carry the temperature and the mode as given to the helper.
        assertEquals(55, body[day2 + 3]);
        assertEquals(2, body[day2 + 4]);

        WHScheduleControlModel back = new WHScheduleControlModel().toModel(frame);
        List<WHSchedule> visible = back.getVisibleSchedulesByWeek(2);
        assertEquals(3, visible.size());
        // 21:40 is 130 ten-minute steps, so it decodes to the same hour and minute.
        assertEquals(21, visible.get(1).getEndTimeHour());
        assertEquals(40, visible.get(1).getEndTimeMin());
        assertFalse(visible.get(2).isEnable());
        assertTrue(back.getVisibleSchedulesByWeek(3).isEmpty());
        // Slots 0 to 2 of day 2 are filled, so the next free one is 3.
        assertEquals(3, back.getNextEmptyConfigScheduleIndexByWeek(2));
    }

    @Test
    public void anOverlappingScheduleSwitchesTheOtherOffAndADeletedOneLeavesNoGap() {
        WHScheduleControlModel model = new WHScheduleControlModel();
        model.updateSchedule(schedule(6, 0, 8, 0, 55, 2, 0), 0, false);
        model.updateSchedule(schedule(10, 0, 11, 0, 55, 2, 1), 0, false);
        // 7:00-9:00 overlaps 6:00-8:00 only
        model.updateSchedule(schedule(7, 0, 9, 0, 60, 1, 2), 0, false);
        // The new 7:00-9:00 schedule turns off the 6:00-8:00 one it overlaps and stays on itself,
        // while 10:00-11:00 is untouched.
        List<WHSchedule> day = model.getVisibleSchedulesByWeek(0);
        assertFalse(day.get(0).isEnable());
        assertTrue(day.get(1).isEnable());
        assertTrue(day.get(2).isEnable());

        // delete the first: the rest move up, indices follow their slots
        model.updateSchedule(new WHSchedule((byte) 0, (byte) 0, (byte) 0, (byte) 0, false, 0), 0, false);
        day = model.getVisibleSchedulesByWeek(0);
        assertEquals(2, day.size());
        // The former slot 1 (10:00, 600 minutes) is now first, and both survivors were renumbered
        // to match their new slots.
        assertEquals(10 * 60, day.get(0).getStartMin());
        assertEquals(0, day.get(0).getIndex());
        assertEquals(1, day.get(1).getIndex());
    }

    @Test
    public void onNewVersionHeatersAScheduleEndingAfterMidnightOverlapsTheEarlyMorning() {
        WHScheduleControlModel model = new WHScheduleControlModel();
        // With true, 22:00-01:00 is treated as running past midnight, so it covers 23:00-23:50 and
        // that earlier schedule is switched off.
        model.updateSchedule(schedule(23, 0, 23, 50, 55, 2, 0), 1, true);
        model.updateSchedule(schedule(22, 0, 1, 0, 60, 2, 1), 1, true);
        assertFalse(model.getVisibleSchedulesByWeek(1).get(0).isEnable());
    }

    @Test
    public void onNewVersionHeatersAScheduleEndingAfterMidnightOverlapsOneAfterMidnight() {
        WHScheduleControlModel model = new WHScheduleControlModel();
        model.updateSchedule(schedule(0, 30, 2, 0, 55, 2, 0), 1, true);
        // The part of 22:00-01:00 after midnight (0:00-1:00) overlaps 0:30-2:00; the older
        // schedule goes off and the new one stays on.
        model.updateSchedule(schedule(22, 0, 1, 0, 60, 2, 1), 1, true);
        List<WHSchedule> day = model.getVisibleSchedulesByWeek(1);
        assertFalse(day.get(0).isEnable());
        assertTrue(day.get(1).isEnable());
    }

    @Test
    public void aTimerEditedAsAScheduleKeepsItsQuarterHours() {
        // 45 and 15 are not multiples of ten, so this checks that the round trip through
        // WHSchedule keeps exact minutes.
        WHTimer timer = new WHTimer((byte) 5, (byte) 45, (byte) 7, (byte) 15, (byte) 50, (byte) 1, true, 3);
        WHTimer back = new WHTimer(new WHSchedule(timer));
        assertEquals(5, back.getStartTimeHour());
        assertEquals(45, back.getStartTimeMin());
        assertEquals(7 * 60 + 15, back.getEndMin());
        assertEquals(3, back.getIndex());
        assertFalse(back.isEmptyConfig());
        // A timer with every byte zero counts as an empty slot, even though it is enabled.
        assertTrue(new WHTimer((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, true, 0).isEmptyConfig());
    }
}
