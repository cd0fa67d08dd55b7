package com.branoro.air.ui.version4.activity.waterheater.event;

/**
 * EventBus event: the schedule was saved on the device (or not).
 */
public class WHUpdateScheduleNotifyEvent {

    private boolean success;

    public WHUpdateScheduleNotifyEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
