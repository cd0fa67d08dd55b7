/*
 * Runs a two-step BLE sequence that connects to the device and then writes one setting taken from
 * configParams.getCpfModelValue(). For each step, onStepStart starts a 60-second timer and sends
 * the request. The device reply arrives in onBleDataReceived, and a type 14 reply is parsed to
 * complete or fail the step. Failures go through onStepFailed, which may restart from the saved
 * connect step up to three times. When every step finishes, tracking events are dispatched, the
 * state is set to complete, and the callback is notified on the handler thread.
 */
package com.branoro.iot.msmart.config.ble.steps;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.config.ConfigState;
import com.branoro.iot.msmart.config.MSConfigStepName;
import com.branoro.iot.msmart.config.MSDeviceConfigAdapter;
import com.branoro.iot.msmart.config.MSProgressCallback;
import com.branoro.iot.msmart.config.auth.AuthTypeHolder;
import com.branoro.iot.msmart.config.ble.params.BleStepParams;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.event.MSEvent;
import com.branoro.iot.msmart.event.MSEventCenter;

import java.util.Arrays;

public final class CpfModelTask extends BleConfigStep {
  private BleStepParams connectStep;
  private int retryCount;
  private MSDataCallback<AuthTypeHolder> queryCallback;
  private MSDataCallback<AuthTypeHolder> configCallback;

  /**
   * The third byte of the reply is the status. 0x00 completes BLE_SET_CPF_MODEL; any other value,
   * or a reply shorter than three bytes, fails the step without a retry because notifyError is
   * false.
   */
  private void analysisCpfResult(byte[] result) {
    Logger.debug("xxx", "analysisCPF========" + HexUtils.toHexString(result) + ":::");

    if (result.length >= 3) {
      byte status = result[2];
      if (status == (byte) 0x00) {
        completeStep(MSConfigStepName.BLE_SET_CPF_MODEL);
      } else {
        onStepFailed(new MSErrorMessage(
                MSErrorCode.BLEConfigErrorCode.CODE_BLE_SET_CPF_MODEL_ERROR,
                "设置商演模式失败 result = " + HexUtils.toHexString(result)),
                false, false);
      }
    } else {
      onStepFailed(new MSErrorMessage(
              MSErrorCode.BLEConfigErrorCode.CODE_BLE_SET_CPF_MODEL_ERROR,
              "设置商演模式失败 result = " + HexUtils.toHexString(result)),
              false, false);
    }
  }

  /**
   * Builds a four-byte body whose last byte is the configured value and sends it as message type
   * 14, the same type the reply is matched on.
   */
  private void sendCpfModel() {
    byte[] body = new byte[4];
    body[0] = (byte) 0x01;
    body[1] = (byte) 0x01;
    body[0] = (byte) 0x01;
    body[3] = (byte) configParams.getCpfModelValue();
    sendBleData((byte) 14, body);
  }

  /**
   * Retries only while the task is in progress, notifyError is true and fewer than three retries
   * have run; failures raised in this class pass false, so they go straight to the superclass. A
   * retry clears pending messages and re-posts message 1 with the connect step, which restarts the
   * whole sequence.
   */
  @Override
  protected final void onStepFailed(MSErrorMessage errorMessage, boolean isLocal, boolean notifyError) {
    synchronized (CpfModelTask.this) {
      if (!configState.isInProgress() || !notifyError || retryCount >= 3) {
        super.onStepFailed(errorMessage, isLocal, notifyError);
        return;
      }
      // reconnect and run the steps again from the first one
      Logger.debug("Device ble set cpd model step " + currentStep.getStepName() + "failed:  to retry");
      removeMessages();
      currentStep = connectStep;
      sendMessage(1, currentStep);
      ++retryCount;

    }
  }

  @Override
  public final void onStepStart(BleStepParams stepParams) {
    prepareStep();
    switch (stepParams.getStepName()) {
      case BLE_CONNECT:
        startStepTimer(60000, stepParams);
        connectBle();
        break;
      case BLE_SET_CPF_MODEL:
        startStepTimer(60000, stepParams);
        sendCpfModel();
        break;
    }
  }

  @Override
  public final void onStepTimeout(BleStepParams stepParams) {
    // Timeouts pass notifyError false, so they end the task instead of retrying.
    onStepFailed(new MSErrorMessage(
        MSErrorCode.BLEConfigErrorCode.CODE_BLE__DEVICE_TASK_TIMEOUT,
        stepParams.getStepName().name() + " timeout"), false, false);
  }

  @Override
  protected final synchronized void onAllStepsComplete() {
    Logger.debug(tag, "Device ble config step complete ");
    MSEventCenter.getInstance().dispatchSDKEvent(new MSEvent(1001, "LOGTRACKER",
            new String[]{"transaction", "SLKNETCONFIG", "key", "BleConfigComplete", "value", deviceInfo == null ? "deviceSSIDNull" : deviceInfo.getDeviceSSID()}));
    MSEventCenter.getInstance().dispatchSDKEvent(new MSEvent(1002, "LOGTRACKER",
            new String[]{"transaction", "SLKNETCONFIG"}));
    configState = ConfigState.STATE_COMPLETE;
    onConfigComplete(deviceInfo);
  }

  @Override
  public final void onConfigComplete(final MSDevice deviceInfo) {
    final MSProgressCallback callback = getCallback();
    // The callback is captured before posting and invoked on the handler's thread; a
    // ConfigTaskCallback receives onCompleteWithOutRelease instead of onComplete.
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          if (callback instanceof MSDeviceConfigAdapter.ConfigTaskCallback) {
            ((MSDeviceConfigAdapter.ConfigTaskCallback) callback).onCompleteWithOutRelease(deviceInfo);
          } else {
            callback.onComplete(deviceInfo);
          }
        }
      }
    });
  }

  @Override
  public final BleStepParams[] createSteps() {
    BleStepParams[] steps = new BleStepParams[2];
    // The connect step is kept so onStepFailed can restart from it.
    connectStep = steps[0] = new BleStepParams(MSConfigStepName.BLE_CONNECT, 0);
    steps[1] = new BleStepParams(MSConfigStepName.BLE_SET_CPF_MODEL, 0);
    return steps;
  }

  @Override
  public final void cancelTask() {
    resetTask();
  }

  @Override
  public final void onBleDataReceived(int bodyType, byte[] bodyDecode) {
    Logger.debug("xxxx", "reciverBleData msgType=" + bodyType + "  data=" + Arrays.toString(bodyDecode));
    // Null bodies are logged and ignored, and body types other than 14 fall through the switch
    // unhandled.
    if (bodyDecode == null) {
      Logger.error("xxxx", "analysisReadBuffer bodyDecode == null");
      return;
    }
    switch (bodyType) {

      case 14:
        analysisCpfResult(bodyDecode);
        break;
    }
  }
}
