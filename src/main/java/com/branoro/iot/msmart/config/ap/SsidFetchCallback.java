/*
 * On success reads the SSID of the network the phone is on, strips the double quotes Android puts
 * around UTF-8 SSIDs, stores it as apParams.deviceSSID and advances the current step; errors go
 * straight to handleConfigFailure.
 */
package com.branoro.iot.msmart.config.ap;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class SsidFetchCallback implements MSCallback {
  SsidFetchCallback(ApConfigTask.ConfigMessageHandler configMessageHandler) {
    this.handler = configMessageHandler;
  }

  @Override
  public void onComplete() {
    String ssid = ((WifiManager) this.handler.owner.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
    // Only a value that both starts and ends with a quote is trimmed, so "Home" becomes Home while
    // an unquoted hex SSID is kept as is.
    if ((ssid.startsWith("\"")) && (ssid.endsWith("\""))) {
      ssid = ssid.substring(1, ssid.length() - 1);
    }

    this.handler.owner.apParams.deviceSSID = ssid;
    this.handler.owner.currentStep.proceed();
  }

  @Override
  public void onError(MSErrorMessage errorMessage) {
    this.handler.owner.handleConfigFailure(errorMessage, true);
  }

  private ApConfigTask.ConfigMessageHandler handler;
}
