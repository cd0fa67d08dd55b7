/*
 * Lets LAN discovery keep only scan results whose device SSID matches, ignoring case, the SSID
 * stored in apParams.deviceSSID for this configuration.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.config.task.LanDiscoveryTask;
import com.branoro.iot.msmart.local.broadcast.MSDeviceScanResult;

final class SsidMatchFilter implements LanDiscoveryTask.Filter {
  SsidMatchFilter(ApConfigTask.ConfigMessageHandler configMessageHandler) {
    this.handler = configMessageHandler;
  }

  @Override
  public boolean accept(MSDeviceScanResult scanResult) {
    // apParams.deviceSSID must be set before scanning; a null value throws here.
    return this.handler.owner.apParams.deviceSSID.equalsIgnoreCase(scanResult.getDeviceSSID());
  }

  private ApConfigTask.ConfigMessageHandler handler;
}
