/*
 * Runs one device's GATT session in a fixed order: connect, discover services on connecting, then
 * subscribe once discovery completes. Subscribing picks a write characteristic and queues the
 * notification descriptors. The descriptors are then written one at a time, each completed write
 * starting the next. The object lock guards the gatt handle, the write characteristic and the
 * descriptor queue. The connected flag is read without it.
 */
package com.branoro.iot.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

/**
 * A GATT client: connects, finds the services, subscribes to the notifying characteristics and
 * writes to the first writable one; passes everything on to its GattCallback.
 */
@SuppressWarnings({"deprecation", "MissingPermission"})
public class GattClient implements GattConnection {

    // The standard Client Characteristic Configuration descriptor; writing
    // ENABLE_NOTIFICATION_VALUE to it makes the device send notifications.
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String mac;
    private final GattCallback callback;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    // Volatile because the Android callback thread writes it while isConnected reads it without
    // the lock.
    private volatile boolean connected;
    private boolean notifyAll;
    // Descriptors wait here because the next write only starts from onDescriptorWrite, after the
    // previous one has completed.
    private final Queue<BluetoothGattDescriptor> pendingDescriptors = new ArrayDeque<>();

    public GattClient(String mac, GattCallback callback) {
        this.mac = mac;
        this.callback = callback;
    }

    @Override
    public synchronized BluetoothGatt connect(Context context, BluetoothAdapter adapter, boolean notifyAll,
                                              boolean autoConnect) {
        this.notifyAll = notifyAll;
        gatt = adapter.getRemoteDevice(mac).connectGatt(context, autoConnect, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                // Only STATE_CONNECTED counts as connected; connecting, disconnecting and
                // disconnected all set false.
                connected = newState == BluetoothProfile.STATE_CONNECTED;
                if (connected) {
                    // Service discovery starts on every connect; its result arrives in
                    // onServicesDiscovered, which subscribes.
                    g.discoverServices();
                }
                callback.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                subscribe(g);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
                byte[] value = characteristic.getValue();
                callback.onDataReceived(characteristic.getUuid().toString(), value);
                // Each notification is reported twice, first as bytes and then as decoded text
                // with the same bytes; bytes that are not valid UTF-8 decode to replacement
                // characters.
                callback.onMessageReceived(characteristic.getUuid().toString(),
                        new String(value, StandardCharsets.UTF_8), value);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                callback.onDataWritten(characteristic.getUuid().toString(), characteristic.getValue(),
                        status == BluetoothGatt.GATT_SUCCESS);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                // Moves the chain on whatever the status, so one failed descriptor does not stop
                // the rest.
                writeNextDescriptor(g);
            }
        });
        return gatt;
    }

    private synchronized void subscribe(BluetoothGatt g) {
        // Drops descriptors left from an earlier discovery so they are not written again.
        pendingDescriptors.clear();
        boolean subscribed = false;
        for (BluetoothGattService service : g.getServices()) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int props = c.getProperties();
                // The first writable characteristic in service order is taken. Once set, it stays
                // set through later discoveries on this object.
                if (writeCharacteristic == null && (props & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    writeCharacteristic = c;
                }
                // With notifyAll false only the first notifying characteristic is subscribed: with
                // three notifying characteristics, two are skipped.
                if ((props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 && (notifyAll || !subscribed)) {
                    g.setCharacteristicNotification(c, true);
                    BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
                    // Without a configuration descriptor, notification is only enabled locally;
                    // the characteristic still counts as subscribed.
                    if (d != null) {
                        d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        pendingDescriptors.add(d);
                    }
                    subscribed = true;
                }
            }
        }
        writeNextDescriptor(g);
    }

    private synchronized void writeNextDescriptor(BluetoothGatt g) {
        BluetoothGattDescriptor d = pendingDescriptors.poll();
        // A false return means the write never started and no callback will come, so the next
        // descriptor is tried at once; otherwise the chain would stall.
        while (d != null && !g.writeDescriptor(d)) {
            d = pendingDescriptors.poll();
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public synchronized void writeData(byte[] data) {
        // Without a handle or a write characteristic, the failure is reported at once with a null
        // UUID.
        if (gatt != null && writeCharacteristic != null) {
            writeCharacteristic.setValue(data);
            // A false return means no onCharacteristicWrite will follow, so failure is reported
            // here instead.
            if (!gatt.writeCharacteristic(writeCharacteristic)) {
                callback.onDataWritten(writeCharacteristic.getUuid().toString(), data, false);
            }
        } else {
            callback.onDataWritten(null, data, false);
        }
    }

    @Override
    public synchronized void disconnect() {
        if (gatt != null) {
            // Keeps the handle; the connected flag changes only when the state callback arrives.
            gatt.disconnect();
        }
    }

    @Override
    public synchronized void close() {
        if (gatt != null) {
            gatt.close();
            // After close, writeData reports failure, and a fresh connect is needed before the
            // client is used again.
            gatt = null;
        }
        connected = false;
    }
}
