/*
 * Reacts to the device's AP reappearing by restarting AP configuration from the connect-AP step,
 * but only while the session is active and the device has not reached the LAN; a rediscovery
 * timeout is only logged.
 */
package com.branoro.iot.msmart.config.ap;

import android.os.Message;

import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.config.task.ReenterTask;
import com.branoro.iot.msmart.entity.MSErrorInfo;
import com.branoro.iot.msmart.entity.MSErrorType;

final class RediscoverCallback implements ReenterTask.Callback {
  RediscoverCallback(ApConfigTask.ConfigMessageHandler configMessageHandler) {
    this.handler = configMessageHandler;
  }

  @Override
  public void onRediscover() {
    Logger.verbose("DeviceApConfigTask", "90秒内重新发现AP 局域网是否在线 = " + this.handler.owner.device.isLanOnline());
    if (this.handler.owner.session.isActive() && !this.handler.owner.device.isLanOnline()) {
      // Before restarting, it flags a Wi-Fi write retry, stops any running discovery and LAN scan
      // tasks so they stop working on the abandoned attempt, records a RESTARAP error with empty
      // serial and timestamp, and zeroes the elapsed and start-time counters so timing begins
      // afresh.
      this.handler.owner.writeWifiRetrying = true;
      if (this.handler.owner.discoverTask != null) {
        this.handler.owner.discoverTask.stop();
      }
      if (this.handler.owner.lanScanTask != null) {
        this.handler.owner.lanScanTask.stop();
      }

      MSErrorInfo errorInfo = new MSErrorInfo();
      errorInfo.setErrorType(MSErrorType.RESTARAP);
      this.handler.owner.reportLastError("", "", errorInfo, null);
      this.handler.owner.elapsedMs = 0;
      this.handler.owner.discoveryStartTime = 0L;
      // Message what=1 carries the connect-AP step as its obj, which queues that step again on
      // configHandler.
      Message message = this.handler.owner.configHandler.obtainMessage(1, this.handler.owner.connectApStep);
      this.handler.owner.configHandler.sendMessage(message);
    }
  }

  @Override
  public void onRediscoverTimeout() {
    Logger.verbose("DeviceApConfigTask", "90秒内没重新发现AP");
  }

  private ApConfigTask.ConfigMessageHandler handler;
}
