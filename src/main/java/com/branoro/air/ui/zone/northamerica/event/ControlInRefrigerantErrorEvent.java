package com.branoro.air.ui.zone.northamerica.event;

/**
 * Posted when a power control meets a thermostat that reports a fault: the fault code, and
 * whether the control came from the home list rather than the thermostat's own screen.
 */
public class ControlInRefrigerantErrorEvent {

    private String code;
    private boolean controlFromHomeManager;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isControlFromHomeManager() {
        return controlFromHomeManager;
    }

    public void setControlFromHomeManager(boolean controlFromHomeManager) {
        this.controlFromHomeManager = controlFromHomeManager;
    }
}
