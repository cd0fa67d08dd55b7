/*
 * Receives the Android GATT events for one BleGattConnection and turns them into state changes on
 * that connection and calls to its listener. A successful connect requests an MTU and schedules
 * service discovery every 200 ms until discovery reports; onMtuChanged and onServicesDiscovered
 * each call checkReady. Writes go out in packages: each successful write callback sends the next
 * package while writeOffset is above zero, and a failed package is resent. One-shot per-UUID
 * callbacks in readCallbacks and writeCallbacks are completed and removed here, and each reported
 * RSSI schedules the next read while connected.
 */
package com.branoro.iot.msmart.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class BleGattCallback extends BluetoothGattCallback {

  /**
   * Shared state holder: every callback reads and writes its fields, and RssiReader reaches the
   * connection through this field.
   */
  final BleGattConnection connection;

  BleGattCallback(BleGattConnection connection) {
    this.connection = connection;
  }

  @Override
  public final void onCharacteristicChanged(final BluetoothGatt gatt,
      final BluetoothGattCharacteristic characteristic) {
    super.onCharacteristicChanged(gatt, characteristic);
    // Any pending handler message 17 is dropped when a notification arrives; a successful write
    // that expects a response drops it as well.
    if (connection.handler.hasMessages(17)) {
      connection.handler.removeMessages(17);
    }
    final Integer type =
        characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
    byte[] data = characteristic.getValue();
    Logger.debug(connection.tag, "onCharacteristicChanged type:" + type + " value:" + HexUtils
        .toHexString(data) + " uuid:" + characteristic.getUuid());
    if (connection.connectCallback != null) {
      // The listener gets the characteristic UUID as a string and the raw notified bytes, not a
      // parsed value.
      connection.connectCallback.onReciverData(characteristic.getUuid().toString(), data);
    }
  }

  @Override
  public final void onCharacteristicRead(final BluetoothGatt gatt,
      final BluetoothGattCharacteristic characteristic,
      int status) {
    super.onCharacteristicRead(gatt, characteristic, status);
    Logger.debug(connection.tag, "onCharacteristicRead status:" + status);
    final Integer type =
        characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
    // The listener is always told about a read with null data, so only the success flag carries
    // the outcome.
    connection.connectCallback
        .onReadDataNotify(characteristic.getUuid().toString(), null, status == BluetoothGatt.GATT_SUCCESS);

    // Read callbacks are keyed by UUID string and fire once: whatever the status, the entry is
    // removed after it is called.
    MSCallback callback = connection.readCallbacks.get(characteristic.getUuid().toString());
    Logger.debug(connection.tag,"读数据的回调是否为空" + (callback == null));
    if (callback != null) {
      if (status == BluetoothGatt.GATT_SUCCESS) {
        callback.onComplete();
      } else {
        callback.onError(new MSErrorMessage(status, "unkown error"));
      }
      connection.readCallbacks.remove(characteristic.getUuid().toString());
    }

  }

  @Override
  public final void onCharacteristicWrite(final BluetoothGatt gatt,
      final BluetoothGattCharacteristic characteristic, int status) {
    super.onCharacteristicWrite(gatt, characteristic, status);
    try {
      byte[] data = characteristic.getValue();
      MSCallback callback = connection.writeCallbacks.get(characteristic.getUuid().toString());
      Logger.debug(connection.tag,"写数据的回调是否为空" + (callback == null));
      // A write counts as successful only if the stack reports GATT_SUCCESS and writeSuccess is
      // set; anything else takes the retry path below.
      if (status == BluetoothGatt.GATT_SUCCESS && connection.writeSuccess) {
        if (!connection.writeNoResponse && connection.handler.hasMessages(17)) {
          connection.handler.removeMessages(17);
        }
        Logger.debug(connection.tag, "onCharacteristicWrite success data:" + HexUtils.toHexString(data) + " uuid:" +
                characteristic.getUuid() + " writelen:" + connection.writeOffset);
        if (connection.writeOffset > 0) {
          // more data left to send for this write
          connection.writeNextPackage(characteristic, connection.writeData);
        } else {
          // Completion is reported only after the last package, and it passes lastWrittenData
          // rather than the characteristic's current value.
          if (connection.connectCallback != null) {
            connection.connectCallback.onWriteDataNotify(characteristic.getUuid().toString(), connection.lastWrittenData, true);
          }
          if (callback != null) {
            callback.onComplete();
            connection.writeCallbacks.remove(characteristic.getUuid().toString());
          }
        }
      } else {
        Logger.debug(connection.tag,"onCharacteristicWrite failed status:" + status + " mWriteInitSuccess="
            + connection.writeSuccess + "data:" + HexUtils.toHexString(data) + " uuid:" + characteristic.getUuid());
        Logger.info(connection.tag, "retryWrite count = " + connection.writeRetryCount);
        // A failed package is resent with the same bytes while writeRetryCount is at most 100, so
        // from a count of zero it can be resent up to 101 times. Past that, the listener and the
        // write callback are told of the failure.
        if (connection.writeRetryCount <= 100) {
          Logger.info(connection.tag, "retryWrite count = " + connection.writeRetryCount);
          connection.sendPacket(characteristic, data);
          connection.writeRetryCount++;
        } else {
          if (connection.connectCallback != null) {
            connection.connectCallback.onWriteDataNotify(characteristic.getUuid().toString(), data, false);
          }
          if (callback != null) {
            callback.onError(new MSErrorMessage(status, "unkown error"));
            connection.writeCallbacks.remove(characteristic.getUuid().toString());
          }
        }
      }
    } catch (Exception e) {
      // Any exception here is only printed, and callbacks not yet reached for this write are not
      // called.
      e.printStackTrace();
    }
  }

  @Override
  public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    super.onConnectionStateChange(gatt, status, newState);
    Logger.debug(connection.tag, "连接" + status + "\\" + newState + "\\");
    // Every state report ends a connect attempt, whatever its status.
    connection.connecting = false;
    if (status == BluetoothGatt.GATT_SUCCESS) {
      if (newState == BluetoothProfile.STATE_CONNECTED) {
        Logger.debug(connection.tag, "ble 连接成功");
        // A repeated CONNECTED report is ignored, so the MTU request and discovery are not started
        // twice.
        if (connection.connectionState == newState) {
          Logger.debug(connection.tag, "已经是连接成功的状态不需要回调");
          return;
        }
        // Asks for 250 bytes when needRequestMtu is set, otherwise for the current
        // getPackageSize() value; the reply arrives in onMtuChanged.
        boolean success = gatt.requestMtu(!connection.needRequestMtu ? connection.getPackageSize() : 250);
        Logger.debug(connection.tag, "requestMtu :" + success);
        connection.connectionState = newState;

        // The task is built once and reused, so removeCallbacks in onServicesDiscovered can cancel
        // it by identity.
        if (connection.pendingTask == null) {
          // keeps retrying service discovery until it has been reported
          connection.pendingTask = () -> {

            // Runs under the connection lock. The loop stops once servicesDiscovered is set,
            // discoverServices returns false, or the handler or task is null.
            synchronized (connection) {
              if (!connection.servicesDiscovered && gatt.discoverServices()) {
                if (connection.handler != null && connection.pendingTask != null) {
                  Logger.debug(connection.tag, "discoverServices success");
                  connection.handler.postDelayed(connection.pendingTask, 200L);
                }
              }
            }
          };
        }

        if (connection.handler != null) {
          connection.handler.postDelayed(connection.pendingTask, 200L);
          // Message 16 fires after 10 seconds unless onServicesDiscovered removes it first.
          connection.handler.sendEmptyMessageDelayed(16, 10000L);
        }
      } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
        Logger.debug(connection.tag, "断开连接" + status);
        // The reconnecting flag is set only while the connection has not been released, but
        // reconnect() is called in both cases.
        connection.reconnecting = connection.isNotReleased();
        connection.reconnect();
      } else if (newState == BluetoothProfile.STATE_CONNECTING) {
        Logger.debug(connection.tag, "连接中");
      } else if (newState == BluetoothProfile.STATE_DISCONNECTING)  {
        Logger.debug(connection.tag, "断开连接中");
      }
    } else {
      // Any non-success status, whatever newState is, takes the same reconnect path as a
      // disconnect.
      Logger.info(connection.tag, "retry count = " + connection.reconnectCount);
      connection.reconnecting = connection.isNotReleased();
      connection.reconnect();
    }
  }

  @Override
  public final void onDescriptorRead(BluetoothGatt gatt,
      BluetoothGattDescriptor descriptor, int status) {
    super.onDescriptorRead(gatt, descriptor, status);
  }

  @Override
  public final void onDescriptorWrite(BluetoothGatt gatt,
      BluetoothGattDescriptor descriptor, int status) {
    super.onDescriptorWrite(gatt, descriptor, status);
    Logger.debug(connection.tag, "onDescriptorWrite " + status + " uuid:" + descriptor.getCharacteristic().getUuid());
    // Descriptor results are delegated to the connection, which BleNotifier overrides to chain its
    // next descriptor write.
    connection.onDescriptorWrite(status, descriptor);
  }

  @Override
  public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
    super.onMtuChanged(gatt, mtu, status);
    // mtuResponded is set even when the request failed, and in that case packageSize keeps its
    // previous value.
    connection.mtuResponded = true;
    if (status == BluetoothGatt.GATT_SUCCESS) {
      Logger.debug(connection.tag, "The mut is:" + mtu);
      // Payload size per package: an MTU of 250 gives 240, while the default 23 gives 20, leaving
      // room for the 3-byte ATT header.
      connection.packageSize = mtu > 40 ? (mtu - 10) : (mtu - 3);
    }
    // checkReady is called both here and from onServicesDiscovered, whichever of the two arrives.
    connection.checkReady(gatt);
  }

  @Override
  public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    super.onReadRemoteRssi(gatt, rssi, status);
    if (connection.connectCallback != null) {
      connection.connectCallback.onRssiChange(rssi);

      if (connection.connectionState == BluetoothProfile.STATE_CONNECTED) {
        // Together with RssiReader this forms a polling loop. While connected and while a listener
        // is set, each reported RSSI schedules the next read 200 ms later.
        connection.handler.postDelayed(new RssiReader(this), 200L);

      }
    }

  }

  @Override
  public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
    super.onServicesDiscovered(gatt, status);
    if (connection.handler != null) {

      // Discovery has reported, so the 10-second message 16 and the retry task are both cancelled.
      if (connection.handler.hasMessages(16)) {
        connection.handler.removeMessages(16);
      }

      connection.handler.removeCallbacks(connection.pendingTask);
    }

    // Only the first discovery result is handled; later results from retried discoverServices
    // calls are ignored.
    if (connection.servicesDiscovered) {
      return;
    }

    if (gatt != null) {
      // Starts the RSSI polling loop that onReadRemoteRssi keeps going.
      gatt.readRemoteRssi();
    }

    // This is set before the status check, so a failed discovery also stops the retry task and is
    // not handled twice.
    connection.servicesDiscovered = true;
    if (status == BluetoothGatt.GATT_SUCCESS) {
      Logger.debug(connection.tag, "onServicesDiscovered status:" + status);

      connection.checkReady(gatt);
    } else {
      // A failed discovery goes to markForReconnect instead of checkReady.
      connection.markForReconnect();
    }
  }

}
