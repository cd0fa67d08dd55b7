/*
 * Sits between the connection and the device: the connection reports to this object, which passes
 * data, RSSI and write events to the device's infoCallback when one is set, and passes connect
 * failures to notifyConnectFail. Connect success is not passed on; instead the three request
 * queues are emptied without calling their callbacks, and the device's closeGatt runs. Received
 * data goes to infoCallback first, then to the device's onReceiveData.
 */
package com.branoro.iot.msmart.ble;

import android.bluetooth.BluetoothGatt;

import com.branoro.iot.msmart.MSBleInfoCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class BleInfoForwarder extends MSBleInfoCallback {

   private BaseBleDevice device;

   BleInfoForwarder(BaseBleDevice device)
   {this.device = device;}

   @Override
   public final void connectFail(MSErrorMessage message) {
      device.notifyConnectFail(message);
   }

   @Override
   public final void connectSuccess(BluetoothGatt gatt) {
      device.commandQueue.clear();
      device.transportQueue.clear();
      device.controlQueue.clear();
      device.closeGatt();
   }

   @Override
   public final void onReciverData(String deviceId, byte[] data) {
      if(device.infoCallback!=null) {
         device.infoCallback.onReciverData(deviceId,data);
      }
      this.device.onReceiveData(deviceId,data);

   }

   @Override
   public final void onRssiChange(int rssi) {
      if(device.infoCallback!=null) {
         device.infoCallback.onRssiChange(rssi);
      }

   }

   @Override
   public final void onWriteDataNotify(String deviceId, byte[] data, boolean success) {
      if(device.infoCallback!=null) {
         device.infoCallback.onWriteDataNotify(deviceId,data,success);
      }
   }
}
