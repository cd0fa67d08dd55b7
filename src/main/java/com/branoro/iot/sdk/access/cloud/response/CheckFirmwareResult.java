package com.branoro.iot.sdk.access.cloud.response;

/**
 * Answer of appliance/firmware/check: where the new firmware is and what it brings.
 */
public class CheckFirmwareResult {
    public String url;
    public String wifiUpdateInfo;
}
