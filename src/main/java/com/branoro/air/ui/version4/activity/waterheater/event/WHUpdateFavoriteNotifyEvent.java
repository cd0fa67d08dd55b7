package com.branoro.air.ui.version4.activity.waterheater.event;

/**
 * EventBus event: the favourite setting was saved (or not).
 */
public class WHUpdateFavoriteNotifyEvent {

    private boolean success;

    public WHUpdateFavoriteNotifyEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
