/*
 * Handles the outcome of finding the device over the WAN for a WanConfigTask. Both paths first
 * stop the stall check and do nothing once the task is no longer in progress. On success, the
 * found device is merged into the task's deviceInfo on the task handler thread, and all steps are
 * completed. On error, the step fails with the task's errorCode.
 */
package com.branoro.iot.msmart.config.ble.steps;

import android.text.TextUtils;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class WanDeviceCallback implements MSDataCallback<MSDevice> {
  private WanConfigTask task;

  WanDeviceCallback(WanConfigTask task){
    this.task = task;
  }

  @Override
  public final void onComplete(final MSDevice deviceInfo) {
    task.stopTimeoutCheck();
    if (!task.configState.isInProgress()) {
      return;
    }
    task.taskHandler.post(new Runnable() {
      @Override
      public void run() {
        // The state is checked again because it can change between posting and running.
        if (!task.configState.isInProgress()) {
          return;
        }
        if (task.deviceInfo == null) {
          task.deviceInfo = deviceInfo;
        } else {
          // The serial number is always overwritten, while each other field replaces the existing
          // one only when the new value is non-empty.
          task.deviceInfo.setDeviceSN(deviceInfo.getDeviceSN());
          String newDeviceSSID = deviceInfo.getDeviceSSID();
          if (!TextUtils.isEmpty(newDeviceSSID)) {
            task.deviceInfo.setDeviceSSID(newDeviceSSID);
          }

          String newDeviceType = deviceInfo.getDeviceType();
          if (!TextUtils.isEmpty(newDeviceType)) {
            task.deviceInfo.setDeviceType(newDeviceType);
          }

          String newDeviceSubtype = deviceInfo.getDeviceSubtype();
          if (!TextUtils.isEmpty(newDeviceSubtype)) {
            task.deviceInfo.setDeviceSubtype(newDeviceSubtype);
          }
          String deviceid = deviceInfo.getDeviceID();
          Logger.debug(task.tag, "find device in wan onComplete deviceid=" + deviceid);
          if (!TextUtils.isEmpty(deviceid)) {
            task.deviceInfo.setDeviceID(deviceid);
          }

          String code = deviceInfo.getVerificationCode();
          if (!TextUtils.isEmpty(code)) {
            task.deviceInfo.setVerificationCode(code);
          }
        }
        task.onAllStepsComplete();
      }
    });
  }

  @Override
  public final void onError(MSErrorMessage errorMessage) {
    task.stopTimeoutCheck();
    if (!task.configState.isInProgress()) {
      return;
    }
    // The message asks the user to confirm the Wi-Fi password and move the device closer to the
    // router, and its title reports that the device was not found.
    MSErrorMessage finalError = new MSErrorMessage(task.errorCode,
            "1、请确认WIFI密码输入正确;\n2、请将设备靠近路由器;",
            "查找设备失败");
    task.onStepFailed(finalError, false, false);
  }

}
