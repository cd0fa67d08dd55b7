/*
 * Receives the outcome of sending the OTA firmware status read command. A successful send is only
 * logged under the connection's tag, and the data callback is not notified. A failed send is
 * reported to the data callback as a fixed BLE transport error, and the original message is
 * dropped.
 */
package com.branoro.iot.msmart;

import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class OtaStatusCallback implements MSCallback {

  private MSDeviceDirectConnection connection;
  private MSDataCallback dataCallback;

  OtaStatusCallback(MSDeviceDirectConnection connection, MSDataCallback dataCallback) {
    this.connection = connection;
    this.dataCallback = dataCallback;
  }

  @Override
  public final void onComplete() {

    // connection must be non-null here because its tag is read for the log entry.
    Logger.debug(connection.tag, "readOTAFirmwareStatus order send success");
  }

  @Override
  public final void onError(MSErrorMessage errorMsg) {

    dataCallback.onError(new MSErrorMessage(MSErrorCode.TransportErrorCode.CODE_BLE_TRANSPORT_FAILED, "send data error"));
  }
}
