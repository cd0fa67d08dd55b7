/*
 * Handles the LAN-online result of the device check during AP configuration, building on the
 * owner's shared device record and then handing control back to the current step.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.entity.MSRandomType;

/**
 * Marks the device as found on the LAN and advances the current configuration step.
 */
final class LanOnlineCallback implements MSDataCallback {
  LanOnlineCallback(ApConfigTask.ConfigMessageHandler configMessageHandler) {
    this.handler = configMessageHandler;
  }

  @Override
  public void onComplete(Object data) {
    // Creating the device on demand keeps the setters below from running against null.
    if (this.handler.owner.device == null) {
      this.handler.owner.device = new MSDevice();
    }

    this.handler.owner.device.setLanOnline(true);
    // The random type is set to the in-LAN variant every time, replacing whatever type the device
    // held before.
    this.handler.owner.device.setRandomType(MSRandomType.MSFindDeviceInLanRandom);
    // When the device is already SN-online, lastDiscoveryCode keeps whatever value it had; only
    // LAN-only discovery records CODE_LAN_ONLINE.
    if (!this.handler.owner.device.isSnOnline()) {
      this.handler.owner.lastDiscoveryCode = MSErrorCode.ApConfigErroCode.CODE_LAN_ONLINE;
    }
    Logger.info("DeviceApConfigTask", "lan is online");
    this.handler.owner.currentStep.proceed();
  }

  @Override
  public void onError(MSErrorMessage errorMessage) {
  }

  private ApConfigTask.ConfigMessageHandler handler;
}
