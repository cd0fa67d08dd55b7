package com.branoro.air.ui.version4.activity.waterheater.event;

/**
 * EventBus event: the disinfection function was switched on or off.
 */
public class WHUpdateDisinfectionStatusEvent {

    private boolean on;

    public WHUpdateDisinfectionStatusEvent(boolean on) {
        this.on = on;
    }

    public boolean isOn() {
        return on;
    }
}
