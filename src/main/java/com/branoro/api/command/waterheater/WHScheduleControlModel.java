/*
 * Keeps a water heater's weekly schedules in memory as a 7-by-6 grid of WHSchedule slots, all
 * empty at first, and converts that grid to and from the wire body. toModel overwrites the grid
 * from a received frame, updateSchedule edits one weekday's slot, and toBytes encodes the whole
 * grid. Because toBytes writes every day, any day not loaded by toModel goes out empty. Within a
 * weekday, updateSchedule keeps the non-empty slots packed at the front, with each index matching
 * its position.
 */
package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 智能预约：the weekly schedule set, six schedules for each of the seven weekdays. Body: function byte and 0x01,
 * then for each weekday one byte of enable bits (bit i = schedule i) and six 4-byte schedules (start and end in
 * 10-minute steps, set temperature, mode); toBytes and toModel share this layout.
 */
public class WHScheduleControlModel extends FactoryDataBody {

    private static final String TAG = WHScheduleControlModel.class.getSimpleName();

    public static final byte FUNCTION = 0x03;
    public static final int WEEKDAYS = 7;
    public static final int SCHEDULES_PER_DAY = 6;
    /**
     * Each weekday takes 25 bytes (the enable byte plus six 4-byte schedules), so the body is 2 +
     * 7 × 25 = 177 bytes.
     */
    private static final int DAY_LENGTH = 1 + SCHEDULES_PER_DAY * 4;
    public static final int BODY_LENGTH = 2 + WEEKDAYS * DAY_LENGTH;

    private WHSchedule[][] schedules = new WHSchedule[WEEKDAYS][SCHEDULES_PER_DAY];

    /**
     * Every slot is filled here, so getSchedule and the loops below never meet null.
     */
    public WHScheduleControlModel() {
        for (int day = 0; day < WEEKDAYS; day++) {
            for (int i = 0; i < SCHEDULES_PER_DAY; i++) {
                schedules[day][i] = emptySchedule(i);
            }
        }
    }

    private static WHSchedule emptySchedule(int index) {
        return new WHSchedule((byte) 0, (byte) 0, (byte) 0, (byte) 0, false, index);
    }

    public WHSchedule getSchedule(int weekdayIndex, int index) {
        return schedules[weekdayIndex][index];
    }

    public List<WHSchedule> getVisibleSchedulesByWeek(int weekdayIndex) {
        List<WHSchedule> visible = new ArrayList<>();
        for (WHSchedule schedule : schedules[weekdayIndex]) {
            //不是空配置说明有用
            if (!schedule.isEmptyConfig()) {
                visible.add(schedule);
            }
        }
        return visible;
    }

    /**
     * Gives 0 both when slot 0 is free and when all six slots are used.
     */
    public int getNextEmptyConfigScheduleIndexByWeek(int weekdayIndex) {
        for (int i = 0; i < SCHEDULES_PER_DAY; i++) {
            if (schedules[weekdayIndex][i].isEmptyConfig()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Puts the schedule into its slot of the weekday. When it is on, the weekday's other enabled schedules that
     * overlap it are switched off (on new-version heaters an end before the start runs past midnight); then the
     * non-empty schedules move to the front, as WHTimerControlModel does with timers.
     */
    public void updateSchedule(WHSchedule newSchedule, int weekdayIndex, boolean isHybridNewProtocolTypeVersion) {
        WHSchedule[] day = schedules[weekdayIndex];
        int newOn = newSchedule.getStartMin();
        int newOff = newSchedule.getEndMin();
        // Example: 22:00 to 02:00 is 1320 to 120 minutes, so the end becomes 1560 and the range
        // stays ascending.
        if (isHybridNewProtocolTypeVersion && newOff < newOn) {
            newOff = newOff + 24 * 60;
        }
        if (newSchedule.isEnable()) {
            for (int i = 0; i < SCHEDULES_PER_DAY; i++) {
                WHSchedule old = day[i];
                if (i == newSchedule.getIndex() || !old.isEnable()) {
                    continue;
                }
                int oldOn = old.getStartMin();
                int oldOff = old.getEndMin();
                if (isHybridNewProtocolTypeVersion && oldOff < oldOn) {
                    oldOff = oldOff + 24 * 60;
                }
                // 无交集时保持开启
                if ((newOn < oldOff && oldOn < newOff)
                        || (newOn < oldOff + 24 * 60 && oldOn + 24 * 60 < newOff)
                        || (newOn + 24 * 60 < oldOff && oldOn < newOff + 24 * 60)) {
                    // The three tests compare the two ranges as they are, then with one or the
                    // other shifted a day later. For example, new 1380–1500 and old 30–90 meet
                    // only in the second test (1380 < 1530 and 1470 < 1500), so the old schedule
                    // is switched off.
                    old.setEnable(false);
                }
            }
        }
        day[newSchedule.getIndex()] = newSchedule;

        // The snapshot is needed because the loop rewrites day while reading it; schedules that
        // are disabled but not empty are kept too.
        WHSchedule[] old = Arrays.copyOf(day, day.length);
        int current = 0;
        for (WHSchedule schedule : old) {
            if (!schedule.isEmptyConfig()) {
                // The copy goes through the time bytes, so minutes round down to 10-minute steps:
                // 125 becomes 120.
                day[current] = copyWithIndex(schedule, current);
                current++;
            }
        }
        while (current < SCHEDULES_PER_DAY) {
            day[current] = emptySchedule(current);
            current++;
        }
    }

    private static WHSchedule copyWithIndex(WHSchedule s, int index) {
        return new WHSchedule(s.getStartTime(), s.getEndTime(), (byte) s.getTempSet(), (byte) s.getMode(),
                s.isEnable(), index);
    }

    @Override
    public byte[] toBytes() {
        byte[] data = new byte[BODY_LENGTH];
        data[0] = FUNCTION;
        data[1] = 0x01;
        for (int day = 0; day < WEEKDAYS; day++) {
            // Day 3, for example, starts at 2 + 3 × 25 = 77, and its first schedule at 78.
            int start = 2 + day * DAY_LENGTH;
            int enable = 0;
            for (int i = 0; i < SCHEDULES_PER_DAY; i++) {
                WHSchedule schedule = schedules[day][i];
                if (schedule.isEnable()) {
                    // With schedules 0 and 2 enabled, the enable byte is 0x05.
                    enable |= 1 << i;
                }
                int at = start + 1 + i * 4;
                data[at] = schedule.getStartTime();
                data[at + 1] = schedule.getEndTime();
                data[at + 2] = (byte) schedule.getTempSet();
                data[at + 3] = (byte) schedule.getMode();
            }
            data[start] = (byte) enable;
        }
        return addHead(data, (byte) 0xCD, false);
    }

    public WHScheduleControlModel toModel(byte[] frame) {
        L.i(TAG, "  data0 = " + printHexString(frame));
        byte[] body = Arrays.copyOfRange(frame, HEAD_LENGTH, frame.length - 1);
        // The body drops the head and the last byte of the frame; a body under 177 bytes leaves
        // the grid unchanged.
        if (body.length < BODY_LENGTH) {
            return this;
        }
        for (int day = 0; day < WEEKDAYS; day++) {
            int start = 2 + day * DAY_LENGTH;
            int enable = body[start] & 0xFF;
            for (int i = 0; i < SCHEDULES_PER_DAY; i++) {
                int at = start + 1 + i * 4;
                // Each slot's enable flag comes from bit i of its day's byte, the inverse of what
                // toBytes writes.
                schedules[day][i] = new WHSchedule(body[at], body[at + 1], body[at + 2], body[at + 3],
                        (enable & (1 << i)) != 0, i);
            }
        }
        return this;
    }

    @Override
    public Object toObject(byte[] bytes) {
        return null;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {

    }
}
