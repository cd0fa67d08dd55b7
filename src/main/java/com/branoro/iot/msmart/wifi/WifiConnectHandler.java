/*
 * Runs on a network-state broadcast during a Wi-Fi connect attempt and decides whether the target
 * network is ready. It returns early unless the intent says connected and the current SSID matches
 * the configured one, ignoring case. The current SSID comes from the service's WifiInfo, or else
 * from the NetworkInfo extra info. Once an IP address is present, either at once or after polling
 * WifiManager, it clears the monitor's retry count, saves the Wi-Fi configuration and counts down
 * the connect latch.
 */
package com.branoro.iot.msmart.wifi;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.branoro.iot.msmart.common.utils.Logger;

final class WifiConnectHandler implements Runnable {

  private WifiService.WifiMonitor monitor;
  private Intent intent;

  WifiConnectHandler(WifiService.WifiMonitor monitor, Intent intent) {
    this.monitor = monitor;
    this.intent = intent;
  }

  @Override
  public final void run() {
    boolean isConnect = intent.getBooleanExtra("networkState", false);
    Logger.info("WiFiNetworkMonitor", "isConnect=" + isConnect);
    if (!isConnect) {
      return;
    }
    String targetSSID = NetworkUtils.formatSsid(this.monitor.config.getSsid());
    String currentSSid = "";
    if (monitor.wifiService.wifiInfo != null) {
      currentSSid = monitor.wifiService.wifiInfo.getSSID();
    }
    // This is the fallback for when WifiInfo gives no name or the placeholder "<unknown ssid>";
    // the network info's extra info is used instead.
    if (TextUtils.isEmpty(currentSSid) || "<unknown ssid>".equalsIgnoreCase(currentSSid)) {
      if (monitor.wifiService.networkInfo != null) {
        currentSSid = monitor.wifiService.networkInfo.getExtraInfo();
      }
    }
    Logger.debug("WiFiNetworkMonitor", " wifiname= " + currentSSid);
    // A null WifiInfo stops here even if the fallback found a matching name, because the IP check
    // below reads it.
    if (monitor.wifiService.wifiInfo == null || !targetSSID.equalsIgnoreCase(currentSSid)) {
      return;
    }

    if (monitor.wifiService.wifiInfo.getIpAddress() == 0) {
      // Poll until an IP address is assigned or the monitor is stopped
      String ipmsg = "ip没分配";
      // This loop does not sleep between polls. If the monitor stops before an IP appears, the
      // handler returns without releasing the latch.
      while (!monitor.stopped) {
        WifiInfo wifiInfo = monitor.wifiService.wifiManager.getConnectionInfo();
        if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
          ipmsg = "ip 分配完成" + monitor.intToIp(wifiInfo.getIpAddress());
          Logger.debug("WiFiNetworkMonitor", ipmsg);
          break;
        } else {
          Logger.debug("WiFiNetworkMonitor", ipmsg);
          continue;
        }
      }
      if (monitor.stopped) {
        return;
      }
    } else {
      String ipmsg = "ip 分配完成" + monitor.intToIp(monitor.wifiService.wifiInfo.getIpAddress());
      Logger.debug("WiFiNetworkMonitor", ipmsg);
    }

    monitor.retryCount = 0;
    monitor.wifiService.wifiManager.saveConfiguration();
    monitor.connectLatch.countDown();
  }
}
