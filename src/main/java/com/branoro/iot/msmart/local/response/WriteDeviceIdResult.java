package com.branoro.iot.msmart.local.response;

/**
 * The result type of the write-id request; the reply layout is DeviceIdResponse's.
 */
public class WriteDeviceIdResult extends DeviceIdResponse {
}
