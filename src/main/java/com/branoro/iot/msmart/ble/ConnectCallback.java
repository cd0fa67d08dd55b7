/*
 * Adapts a completion callback for a connection: success hands the connection's gatt to its
 * connect listener if one is set, and any error marks the connection for reconnect.
 */
package com.branoro.iot.msmart.ble;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class ConnectCallback implements MSCallback {

  private BleGattConnection connection;

  ConnectCallback(BleGattConnection connection) {
    this.connection = connection;
  }

  @Override
  public final void onComplete() {
    if (connection.connectCallback != null) {
      connection.connectCallback.connectSuccess(connection.gatt);
    }
  }

  @Override
  public final void onError(MSErrorMessage errorMessage) {
    connection.markForReconnect();
  }
}
