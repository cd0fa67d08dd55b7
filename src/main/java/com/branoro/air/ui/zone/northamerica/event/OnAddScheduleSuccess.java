package com.branoro.air.ui.zone.northamerica.event;

/**
 * Posted when a thermostat schedule period (or a preset's time) was saved; the list and the
 * add/name pages refresh or close on it. showTips asks for a saved tip.
 */
public class OnAddScheduleSuccess {

    private boolean showTips;

    public OnAddScheduleSuccess() {
    }

    public OnAddScheduleSuccess(boolean showTips) {
        this.showTips = showTips;
    }

    public boolean isShowTips() {
        return showTips;
    }
}
