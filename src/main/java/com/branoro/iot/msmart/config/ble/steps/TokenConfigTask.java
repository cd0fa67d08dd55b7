/*
 * Runs a three-step BLE sequence: connect, read the device serial number and subtype, then write a
 * newly generated token. Each step starts a 60-second timer and sends one request. Replies come
 * back through onBleDataReceived, where type 99 is parsed as device state and type 3 as the token
 * result, and each completes its step on success. The token is stored as hex in configParams
 * before it is sent and is copied into deviceInfo once the device acknowledges it.
 */
package com.branoro.iot.msmart.config.ble.steps;

import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.config.MSConfigStepName;
import com.branoro.iot.msmart.config.ble.params.BleStepParams;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public final class TokenConfigTask extends BleConfigStep {
  private BleStepParams connectStep;
  private int retryCount;

  /**
   * Writes the UUID's high 64 bits and then its low 64 bits in big-endian order, giving 16 bytes.
   */
  private static byte[] uuidToBytes(UUID uuid) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream(16);
    DataOutputStream dos = new DataOutputStream(bos);
    try {
      dos.writeLong(uuid.getMostSignificantBits());
      dos.writeLong(uuid.getLeastSignificantBits());
    } catch (IOException e) {
      e.printStackTrace();
    }

    return bos.toByteArray();
  }
  private void analysisToken(byte[] result) {
    // An empty reply or a nonzero first byte fails the step; notifyError is false, so no retry
    // follows.
    if (result.length < 1) {
      onStepFailed(new MSErrorMessage(
                      MSErrorCode.BLEConfigErrorCode.CODE_BLE_WRITE_TOKEN_FAILED,
                      "写绑定码失败"),
              false, false);
      return;
    }
    Logger.debug("xxx", "analysisBleToken========" + result[0] + ":::");

    byte status = result[0];
    if (status == (byte) 0x00) {
      deviceInfo.setBleToken(configParams.getToken());
      completeStep(MSConfigStepName.BLE_SENDTOKEN);
    } else {
      onStepFailed(new MSErrorMessage(
                      MSErrorCode.BLEConfigErrorCode.CODE_BLE_WRITE_TOKEN_FAILED,
                      "写绑定码失败"),
              false, false);
    }
  }

  /**
   * Reads the reply as follows: byte 0 is the status, bytes 1 to 32 are the serial number, and
   * byte 39 is a length that places the two subtype bytes at result[39] + 41. For example,
   * result[39] = 5 puts the subtype at bytes 46 and 47, so the reply needs at least 48 bytes.
   */
  private void analysisDeviceState(byte[] result) {
    Logger.debug("xxxx", "analysisDeviceState:" + HexUtils.toHexString(result));
    if (result.length < 1) {
      return;
    }
    byte status = result[0];
    // A nonzero status or a reply that is too short returns without completing, which leaves the
    // step to end through its timer.
    if (status == (byte) 0x00) {
      if (result.length < 40) {
        Logger.error("xxxx", "analysisDeviceState: response too short, length=" + result.length);
        return;
      }
      byte[] deviceSN = new byte[32];
      System.arraycopy(result, 1, deviceSN, 0, deviceSN.length);
      String SN = bytesToSn(deviceSN);
      deviceInfo.setDeviceSN(SN);
      byte wifiName = result[39];
      byte[] subtypeByte = new byte[2];
      // result[39] is a signed byte, so values above 127 give a negative offset, which the next
      // check rejects; for example, 0xC8 is -56, giving an offset of -15.
      int subtypeOffset = wifiName + 41;
      if (subtypeOffset < 0 || subtypeOffset + subtypeByte.length > result.length) {
        Logger.error("xxxx", "analysisDeviceState: invalid subtype offset=" + subtypeOffset
                + " length=" + result.length);
        return;
      }
      System.arraycopy(result, subtypeOffset, subtypeByte, 0, subtypeByte.length);
      // little-endian 16-bit subtype
      String subtype = String.valueOf((subtypeByte[0] & 0xff) | ((subtypeByte[1] << 8) & 0xff00));
      deviceInfo.setDeviceSubtype(subtype);

      completeStep(MSConfigStepName.BLE_GET_SN);
      Logger.debug("xxxx", "analysisDeviceState:查询sn" + HexUtils.toHexString(result));
    }
  }

  private void sendQueryDeviceState() {
    // The query is 19 zero bytes sent as type 99, the type its reply is matched on.
    byte[] body = new byte[19];
    sendBleData((byte) 99, body);
  }

  private void sendToken() {
    byte[] tokenInfo=null;
    try {
      UUID uuid = UUID.randomUUID();
      tokenInfo=uuidToBytes(uuid);
    }catch (Throwable t){
      // If the UUID byte conversion throws, the UUID's text form is sent instead, which is 36
      // bytes rather than 16.
      tokenInfo=UUID.randomUUID().toString().getBytes();
    }
    // The hex token is saved before sending so that analysisToken can copy it into deviceInfo on
    // success.
    configParams.setToken(HexUtils.bytesToHexString(tokenInfo));
    Logger.debug("xxxxjianquan", "token length=" + tokenInfo.length);
    sendBleData((byte) 3, tokenInfo);
  }

  /**
   * Allows up to three restarts from the connect step, and only while the task is in progress and
   * notifyError is true.
   */
  @Override
  protected final void onStepFailed(MSErrorMessage errorMessage, boolean isLocal, boolean notifyError) {
    synchronized (TokenConfigTask.this) {
      if (!configState.isInProgress()
              || !notifyError || retryCount >= 3) {
        super.onStepFailed(errorMessage, isLocal, notifyError);
        return;
      }
      // reconnect and run the steps again from the first one
      Logger.debug("Device ble config step " + currentStep.getStepName() + "failed:  to retry");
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
      case BLE_SENDTOKEN:
        startStepTimer(60000, stepParams);

        sendToken();
        break;

      case BLE_GET_SN:
        startStepTimer(60000, stepParams);

        sendQueryDeviceState();
        break;
    }
  }

  @Override
  public final void onStepTimeout(BleStepParams stepParams) {
    onStepFailed(new MSErrorMessage(
        MSErrorCode.BLEConfigErrorCode.CODE_BLE__DEVICE_TASK_TIMEOUT,
        stepParams.getStepName().name() + " timeout"), false, false);
  }

  @Override
  public final BleStepParams[] createSteps() {
    BleStepParams[] steps = new BleStepParams[3];
    // The serial number is read before the token is written, and the connect step reference is
    // kept for restarts.
    connectStep = steps[0] = new BleStepParams(MSConfigStepName.BLE_CONNECT, 0);
    steps[1] = new BleStepParams(MSConfigStepName.BLE_GET_SN, 0);
    steps[2] = new BleStepParams(MSConfigStepName.BLE_SENDTOKEN, 0);
    return steps;
  }

  @Override
  public final void cancelTask() {
    resetTask();
  }

  @Override
  public final void onBleDataReceived(int bodyType, byte[] bodyDecode) {
    Logger.debug("xxxx", "reciverBleData msgType=" + bodyType + "  data=" + Arrays.toString(bodyDecode));
    if (bodyDecode == null) {
      Logger.error("xxxx", "analysisReadBuffer bodyDecode == null");
      return;
    }
    switch (bodyType) {
      case 3:
        analysisToken(bodyDecode);
        break;
      case 99:
        analysisDeviceState(bodyDecode);
        break;
    }
  }
}
