/*
 * A discovery filter that accepts a serial number only when it equals the current device's SN,
 * ignoring case, so discovery matches just the device being configured.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.config.ap.ApConfigTask.ConfigMessageHandler;
import com.branoro.iot.msmart.config.common.DeviceDiscoveryTask;

final class DeviceSnFilter implements DeviceDiscoveryTask.SnFilter {
    @Override
    public final boolean accept(final String sn) {
        return owner.apTask.device.getDeviceSN().equalsIgnoreCase(sn);
    }

    DeviceSnFilter(ConfigMessageHandler owner) {
        this.owner = owner;
    }

    private ConfigMessageHandler owner;
}
