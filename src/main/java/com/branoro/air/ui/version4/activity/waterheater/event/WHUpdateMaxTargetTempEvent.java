package com.branoro.air.ui.version4.activity.waterheater.event;

/**
 * EventBus event: a new maximum target temperature was chosen.
 */
public class WHUpdateMaxTargetTempEvent {

    private int temp;

    public WHUpdateMaxTargetTempEvent(int temp) {
        this.temp = temp;
    }

    public int getTemp() {
        return temp;
    }
}
