package com.branoro.iot.msmart.local.response;

/**
 * The result type of the basic-info request; the reply layout is A0InfoResponse's.
 */
public class DeviceBasicInfoResult extends A0InfoResponse {
}
