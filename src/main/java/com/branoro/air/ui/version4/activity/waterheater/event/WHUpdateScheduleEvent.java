package com.branoro.air.ui.version4.activity.waterheater.event;

import com.branoro.api.command.waterheater.WHSchedule;

/**
 * EventBus event: a schedule (or timer) edited on the edit screen, with its index and its weekday index.
 */
public class WHUpdateScheduleEvent {

    private WHSchedule schedule;
    private int scheduleIndex;
    private int weekdayIndex;

    public WHUpdateScheduleEvent(WHSchedule schedule, int scheduleIndex, int weekdayIndex) {
        this.schedule = schedule;
        this.scheduleIndex = scheduleIndex;
        this.weekdayIndex = weekdayIndex;
    }

    public WHSchedule getSchedule() {
        return schedule;
    }

    public int getScheduleIndex() {
        return scheduleIndex;
    }

    public int getWeekdayIndex() {
        return weekdayIndex;
    }
}
