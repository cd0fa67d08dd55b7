/*
 * Consumes a device scan result found while connected to the device's AP and turns it into
 * configuration state on the shared owner. Any module-reported error is forwarded first; then, if
 * the session is still active, the result is stored, its fields are copied into the device, the
 * UDP version picks RetryStepHandler or WriteStepHandler as the fallback, and a fast-transition
 * check may end the flow before the current step proceeds. On a scan error it either reconnects to
 * the device AP for another try or arms an ApConnectCheck and reports a timeout.
 */
package com.branoro.iot.msmart.config.ap;

import android.net.wifi.WifiInfo;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.MSInterface;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.common.utils.WifiInfoUtils;
import com.branoro.iot.msmart.config.task.LanDiscoveryTask;
import com.branoro.iot.msmart.entity.MSErrorInfo;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.entity.MSErrorType;
import com.branoro.iot.msmart.local.broadcast.MSDeviceScanResult;

import java.util.Map;

final class ScanResultCallback implements MSDataCallback {
  ScanResultCallback(ApConfigTask.ConfigMessageHandler configMessageHandler,
      LanDiscoveryTask lanDiscoveryTask) {
    this.stage = configMessageHandler;
    this.scanner = lanDiscoveryTask;
  }

  @Override
  public void onComplete(Object data) {
    MSDeviceScanResult scanResult = (MSDeviceScanResult) data;
    handleScanResult(scanResult);
  }

  private void handleScanResult(MSDeviceScanResult scanResult) {
    // Module errors are reported only when the result carries extra data, supports the last-error
    // field and has a nonzero code; this runs even after the session has ended, and the current
    // Wi-Fi info is attached to the device map.
    if (scanResult.isEnableExtra() && scanResult.isSupportExtraLastErrorCode()
        && scanResult.getErrorCode() != 0) {
      ApConfigTask.ConfigMessageHandler stage = this.stage;
      Map<String, Object> map = stage.owner.device.getMap();
      map.put("wifiinfo", WifiInfoUtils.getWifiInfo());
      MSErrorInfo errorInfo = new MSErrorInfo();
      errorInfo.setErrorType(MSErrorType.MODULE);
      errorInfo.setErrorCode(scanResult.getErrorCode());
      errorInfo.setMsg("module report error");
      stage.owner.reportLastError(scanResult.getDeviceSN(), scanResult.getTimeStamp(), errorInfo, map);
    }

    if (this.stage.owner.session.isActive()) {
      this.stage.owner.scanResult = scanResult;
      if ("0.0.0.0"
          .equalsIgnoreCase(this.stage.owner.scanResult.getDeviceIP())) {
        WifiInfo wifiInfo = this.stage.owner.wifiService.getConnectionInfo();
        if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
          String newIP = ApConfigTask.ConfigMessageHandler
              .ipToString(wifiInfo.getIpAddress());
          Logger.debug("DeviceApConfigTask", "ip 转换完成之后 = " + newIP);

          this.stage.owner.scanResult.setDeviceIP(newIP);
        } else {
          Logger.debug("DeviceApConfigTask", "获取wifi信息为空，无法转换");
        }
      }

      // The whole scan result goes into the step's result intent only in the two OBM work modes
      // and only if that intent exists.
      if (this.stage.owner.currentStep.resultIntent != null &&
          (MSContext.getInstance().getWorkMode() == MSInterface.WorkMode.INLAND_OBM ||
              MSContext.getInstance().getWorkMode() == MSInterface.WorkMode.OVERSEAS_OBM)) {
        this.stage.owner.currentStep.resultIntent.putExtra("moduleUdpInfo",
            this.stage.owner.scanResult);
      }

      this.stage.owner.device.setUdpVersion(scanResult.getUdpVersion());
      this.stage.owner.device.setDeviceSN(scanResult.getDeviceSN());
      this.stage.owner.device.setDeviceID(scanResult.getDeviceID());
      this.stage.owner.device.setDeviceSSID(scanResult.getDeviceSSID());
      this.stage.owner.device.setProtocolVersion(scanResult.getProtocolVersion());

      // Packs the two extra bytes into one 16-bit number written in decimal; for extraHigh 1 and
      // extraLow 2 this is (1 << 8) | 2 = 258, stored as the string 258.
      String additionalFeatures = String.valueOf(scanResult.getExtraHigh() << 8 & '\uff00' | scanResult.getExtraLow() & 255);
      this.stage.owner.device.setAdditionalFeatures(additionalFeatures);
      // A device type of 0 leaves the device's existing type unchanged.
      if (scanResult.getDeviceType() != 0) {
        this.stage.owner.device.setDeviceType(HexUtils.toDeviceType(scanResult.getDeviceType()));
      }

      // Masking to 16 bits keeps the subtype unsigned, so -1 is stored as 65535.
      this.stage.owner.device.setDeviceSubtype(String.valueOf(scanResult.getDeviceSubType() & '\uffff'));
      // UDP versions 2 and 3 take WriteStepHandler as the fallback, 0 and 1 take RetryStepHandler,
      // and any other version fails with a version-unsupported error and returns before the step
      // proceeds.
      if ((scanResult.getUdpVersion() != 2) && (scanResult.getUdpVersion() != 3)) {
        if ((scanResult.getUdpVersion() != 0) && (scanResult.getUdpVersion() != 1)) {
          MSErrorMessage errorMessage = new MSErrorMessage(
              MSErrorCode.ApConfigErroCode.CODE_CONFIG_VERSION_NONSUPPPORT,
              "Ap config protocol version not support",
              null);
          this.stage.owner.handleConfigFailure(errorMessage, false);
          return;
        }

        Logger.debug("DeviceApConfigTask", "MSDevice ap configuration type is normal!");

        ApConfigTask.ConfigMessageHandler stage = this.stage;
        stage.fallbackCallback = stage.owner.new RetryStepHandler();
      } else {
        Logger.debug("DeviceApConfigTask", "MSDevice ap configuration type is third and four generation!");

        ApConfigTask.ConfigMessageHandler stage = this.stage;
        stage.fallbackCallback = stage.owner.new WriteStepHandler();
      }

      // The check needs a version of at least 12 characters whose first six appear in the listed
      // codes and whose substring(8, 12) parses below 2213, plus router security params containing
      // FT; e.g. a version starting 059006 with 2100 at those positions fails the flow when the
      // router uses FT.
      if (this.stage.owner.apParams.needCheckRouterFastTransition && this.stage.owner.device.getProtocolVersion() != null) {
        String protocolVersion = this.stage.owner.device.getProtocolVersion();
        if (protocolVersion.length() >= 12 &&
            "059006,059010,058701,058703,058705,059007,059016,059023".contains(protocolVersion.substring(0, 6)) &&
            Integer.parseInt(protocolVersion.substring(8, 12)) < 2213 &&
            this.stage.owner.apParams.routerSecurityParams != null && this.stage.owner.apParams.routerSecurityParams.contains("FT")) {
          MSErrorMessage errorMessage = new MSErrorMessage(
              MSErrorCode.ApConfigErroCode.CODE_CONFIG_FAST_TRANSITION_NONSUPPPORT,
              "MSDevice not support Fast Transition",
              this.stage.owner.device.getProtocolVersion());
          this.stage.owner.handleConfigFailure(errorMessage, true);
          return;
        }
      }

      // Ready for the next stage
      this.stage.owner.currentStep.proceed();
    }
  }

  @Override
  public void onError(MSErrorMessage errorMessage) {
    if (this.stage.owner.session.isActive()) {
      // When currentStep.retry() returns true, the phone reconnects to the device AP with the
      // stored SSID, security params and password, and ApRetryTimeoutCallback handles the outcome
      // of that connect.
      if (this.stage.owner.currentStep.retry()) {
        Logger.warn("DeviceApConfigTask", "Find device in AP timeout,retry it!");
        this.stage.owner.wifiService.connect(this.stage.owner.apParams.deviceSSID,
            this.stage.owner.apParams.deviceSecurityParams, this.stage.owner.apParams.devicePassword,
            false, true, new ApRetryTimeoutCallback(this));
      } else {
        // Otherwise an ApConnectCheck carrying ApRetryCallback is parked on the current step as
        // pendingCheck before the timeout failure is reported, so it is already in place when
        // handleConfigFailure runs.
        ApConfigTask.ApConnectCheck connectCheck = this.stage.owner.new ApConnectCheck();
        connectCheck.setCallback(new ApRetryCallback(this));
        this.stage.owner.currentStep.pendingCheck = connectCheck;
        MSErrorMessage curError = new MSErrorMessage(
            MSErrorCode.ApConfigErroCode.CODE_FIND_DEVICE_IN_AP_TIMEOUT,
            "Find device in AP timeout!", null);
        this.stage.owner.handleConfigFailure(curError, false);
      }
    }
  }

  final ApConfigTask.ConfigMessageHandler stage;

  final LanDiscoveryTask scanner;
}
