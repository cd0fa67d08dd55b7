package com.branoro.air.ui.version4.activity.waterheater.event;

/**
 * EventBus event: the schedule mode changed (0 off, 1 schedule, 2 timer).
 */
public class WHUpdateScheduleModeEvent {

    private int mode;

    public WHUpdateScheduleModeEvent(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
