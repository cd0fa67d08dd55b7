package com.branoro.iot.sdk.business.internal.bluetooth.model;

/**
 * Told to the observers when a Bluetooth scan stops.
 */
public class StopScanModel extends BaseBleModel {
}
