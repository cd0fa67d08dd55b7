/*
 * When the awaited operation succeeds, reads the SSID of the network the phone is on, decodes it
 * with HttpResult2.decodeSsid into apParams.deviceSSID and advances the current step; on error it
 * passes the received error straight to handleConfigFailure.
 */
package com.branoro.iot.msmart.config.ap;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.common.request.HttpResult2;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class EncodedSsidCallback implements MSCallback {
  EncodedSsidCallback(ApConfigTask.ConfigMessageHandler configMessageHandler) {
    this.handler = configMessageHandler;
  }

  @Override
  public void onComplete() {
    String ssid = ((WifiManager) this.handler.owner.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
    // The raw getSSID value, which Android may wrap in double quotes, goes to decodeSsid
    // unchanged.
    this.handler.owner.apParams.deviceSSID = HttpResult2.decodeSsid(ssid);
    this.handler.owner.currentStep.proceed();
  }

  @Override
  public void onError(MSErrorMessage errorMessage) {
    this.handler.owner.handleConfigFailure(errorMessage, true);
  }

  private ApConfigTask.ConfigMessageHandler handler;
}
