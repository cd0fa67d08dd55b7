package com.branoro.iot.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

/**
 * A GATT connection to one device.
 */
public interface GattConnection {

    /**
     * @param notifyAll   subscribe to every notifying characteristic, not only the first
     * @param autoConnect let Android connect when the device comes in range
     */
    BluetoothGatt connect(Context context, BluetoothAdapter adapter, boolean notifyAll, boolean autoConnect);

    boolean isConnected();

    void writeData(byte[] data);

    void disconnect();

    void close();
}
