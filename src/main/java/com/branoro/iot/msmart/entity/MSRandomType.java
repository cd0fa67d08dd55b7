package com.branoro.iot.msmart.entity;

/**
 * Where a configured device was confirmed by its random code: in the cloud or on the LAN.
 */
public enum MSRandomType {
    MSFindDeviceInCloudRandom,
    MSFindDeviceInLanRandom
}
