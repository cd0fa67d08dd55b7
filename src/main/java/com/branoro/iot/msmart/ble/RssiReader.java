/*
 * Runnable posted by the GATT callback to request the next RSSI reading, but only while the
 * connection is still connected and has a gatt object.
 */
package com.branoro.iot.msmart.ble;

import android.bluetooth.BluetoothProfile;

final class RssiReader implements Runnable {

  private BleGattCallback gattCallback;

  RssiReader(BleGattCallback callback) {
    this.gattCallback = callback;
  }

  @Override
  public final void run() {
    if (gattCallback.connection.connectionState == BluetoothProfile.STATE_CONNECTED &&
        gattCallback.connection.gatt != null) {
      gattCallback.connection.gatt.readRemoteRssi();
    }
  }
}
