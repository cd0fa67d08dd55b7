/*
 * Turns on notifications or indications for each characteristic without the WRITE property across
 * all discovered services, one GATT write at a time. discoverServices queues those characteristics
 * and starts the first. enableCharacteristic queues that characteristic's descriptors and writes
 * the first one, and each onDescriptorWrite writes the next descriptor and then moves to the next
 * characteristic. When both queues are empty the pending callback completes. A 10-second delayed
 * completeTask completes it anyway if the chain stalls, and the completed flag limits this to one
 * call.
 */
package com.branoro.iot.msmart.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.common.utils.Logger;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class BleNotifier extends BleGattConnection {

  /**
   * Descriptors still to write for the characteristic being enabled; the queue is cleared at the
   * start of each characteristic.
   */
  private Queue<BluetoothGattDescriptor> descriptorQueue = new ConcurrentLinkedQueue<>();

  private Queue<BluetoothGattCharacteristic> characteristicQueue = new ConcurrentLinkedQueue<>();

  private boolean completed;

  private MSCallback pendingCallback;

  public BleNotifier(String address) {
    super(address);
  }


  /**
   * Used by the immediate path, the 10-second fallback and the last-write path; completed keeps
   * onComplete to one call per discoverServices call.
   */
  private Runnable completeTask = () -> {
    if (pendingCallback != null && !completed) {
      completed = true;
      pendingCallback.onComplete();
    }
  };

  private void queueNotifyCharacteristics(BluetoothGattService gattService) {
    for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
      // A characteristic with PROPERTY_WRITE is skipped; all others are queued, including
      // read-only ones without notify or indicate.
      if (characteristic != null && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0) {
        Logger.info(tag, "setCharacteristicNotification success" + characteristic.getUuid().toString());
        characteristicQueue.add(characteristic);
      }
    }
  }

  private boolean enableCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)  {
    List<BluetoothGattDescriptor> descriptorList =  characteristic.getDescriptors();
    int i = 0;
    descriptorQueue.clear();
    gatt.setCharacteristicNotification(characteristic, true);
    for (i = 0; i < descriptorList.size(); i++) {
      BluetoothGattDescriptor desc = descriptorList.get(i);
      descriptorQueue.add(desc);
    }

    // The recursion skips over characteristics that have no descriptors without waiting for a GATT
    // callback.
    if (descriptorQueue.isEmpty()) {
      // no descriptor to write: move on to the next characteristic or finish
      if (!characteristicQueue.isEmpty()) {
        enableCharacteristic(this.gatt,  characteristicQueue.poll());
      } else {
        handler.post(completeTask);
      }
      return false;
    }
    writeDescriptorNotification(gatt, characteristic, descriptorQueue.poll());
    return true;
  }
  private boolean writeDescriptorNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor descriptor) {
    // A characteristic without NOTIFY gets the indication value, and every one of its descriptors
    // is written with that value, not only the configuration descriptor.
    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
      descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    } else {
      descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }
    boolean result = gatt.writeDescriptor(descriptor);
    Logger.info(tag,"setDescriptorNotification " + result + " " + descriptor.getUuid());
    return result;
  }


  @Override
  public void onDescriptorWrite(int status, BluetoothGattDescriptor descriptor) {
    Logger.debug(tag, "onDescriptorWrite " + status + " uuid:" + descriptor.getCharacteristic().getUuid());
    // The write status is only logged; the chain moves on either way.
    if (!descriptorQueue.isEmpty()) {
      writeDescriptorNotification(gatt, descriptor.getCharacteristic(), descriptorQueue.poll());
    } else if (!characteristicQueue.isEmpty()) {
      enableCharacteristic(gatt, characteristicQueue.poll());
    } else {
      // The 10-second fallback is cancelled so it cannot fire after the real completion.
      handler.removeCallbacks(completeTask);
      if (pendingCallback != null && !completed) {
        completed = true;
        pendingCallback.onComplete();
      }
    }
  }

  @Override
  public void discoverServices(BluetoothGatt gatt, MSCallback callback) {
      pendingCallback = callback;
      completed = false;
      characteristicQueue.clear();
      for (BluetoothGattService gattService : gatt.getServices()) {
        queueNotifyCharacteristics(gattService);
      }

      if (characteristicQueue.isEmpty()) {
        handler.post(completeTask);
      } else {
        enableCharacteristic(gatt, characteristicQueue.poll());
        // Fallback that completes the callback after 10 seconds if descriptor writes stop
        // reporting.
        handler.postDelayed(completeTask, 10000L);
      }
  }

  @Override
  public void release() {
    super.release();
    descriptorQueue.clear();
    characteristicQueue.clear();
  }
}
