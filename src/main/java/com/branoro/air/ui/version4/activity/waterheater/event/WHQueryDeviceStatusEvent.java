package com.branoro.air.ui.version4.activity.waterheater.event;

/**
 * EventBus event: asks the water-heater main screen to query the device status again.
 */
public class WHQueryDeviceStatusEvent {
}
