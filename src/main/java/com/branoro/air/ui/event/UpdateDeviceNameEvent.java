package com.branoro.air.ui.event;

/**
 * 设备改名
 */
public class UpdateDeviceNameEvent {

    private final String name;

    public UpdateDeviceNameEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
