/*
 * Wraps an MSCallback so that success passes straight through, while every failure reaches the
 * wrapped callback as the same BLE transport error.
 */
package com.branoro.iot.msmart;

import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class ConnectionCallbackAdapter implements MSCallback {

  private MSDeviceDirectConnection connection;
  private MSCallback callback;

  ConnectionCallbackAdapter(MSDeviceDirectConnection connection, MSCallback callback) {
    this.connection = connection;
    this.callback = callback;
  }

  @Override
  public final void onComplete() {
    callback.onComplete();
  }

  @Override
  public final void onError(MSErrorMessage errorMsg) {
    // The incoming errorMsg is discarded, so callers always see CODE_BLE_TRANSPORT_FAILED with the
    // text "send data error", whatever the underlying cause.
    callback.onError(new MSErrorMessage(MSErrorCode.TransportErrorCode.CODE_BLE_TRANSPORT_FAILED, "send data error"));
  }
}
