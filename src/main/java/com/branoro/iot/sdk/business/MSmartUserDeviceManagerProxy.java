package com.branoro.iot.sdk.business;

import com.branoro.iot.sdk.UserDeviceManagerImpl;

/**
 * The "deviceManager" MSmartSDK loads by name (family mode off): the user device manager.
 */
public class MSmartUserDeviceManagerProxy extends UserDeviceManagerImpl {
}
