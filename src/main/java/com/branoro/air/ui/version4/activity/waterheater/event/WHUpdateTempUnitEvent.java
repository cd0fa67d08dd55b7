/*
 * Carries one flag through the event bus: true when Celsius was chosen, false otherwise.
 */
package com.branoro.air.ui.version4.activity.waterheater.event;

/**
 * EventBus event: the temperature unit changed.
 */
public class WHUpdateTempUnitEvent {

    private boolean celsiusUnit;

    public WHUpdateTempUnitEvent(boolean celsiusUnit) {
        this.celsiusUnit = celsiusUnit;
    }

    public boolean isCelsiusUnit() {
        return celsiusUnit;
    }
}
