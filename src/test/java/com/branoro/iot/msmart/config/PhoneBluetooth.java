package com.branoro.iot.msmart.config;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.cloud.BleModuleStandIn;

/**
 * The phone's Bluetooth link to set-up modules in the tests: Robolectric's BluetoothGatt shadow, with
 * the modules in range (by MAC). Connecting to one connects (on the main looper); it offers the
 * module services (FF80: FF81 write, FF82 notify; FF90; FFC0); what the app writes to FF81 goes to
 * the module stand-in, and what the module sends comes back as FF82 notifications of at most 20
 * bytes each.
 */
public final class PhoneBluetooth {

    public static final Map<String, BleModuleStandIn> IN_RANGE = new ConcurrentHashMap<>();

    private static final String BASE = "-0000-1000-8000-00805F9B34FB";
    private static final UUID CCCD = UUID.fromString("00002902" + BASE);

    private PhoneBluetooth() {
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + BASE);
    }

    private static BluetoothGattService service(String id, String write, String notify) {
        BluetoothGattService service = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(uuid(write),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notifying = new BluetoothGattCharacteristic(uuid(notify),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifying.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifying);
        return service;
    }

    @Implements(BluetoothGatt.class)
    public static class Gatt extends ShadowBluetoothGatt {
        @RealObject
        private BluetoothGatt realGatt;
        private BleModuleStandIn module;

        @Override
        public void setGattCallback(BluetoothGattCallback callback) {
            super.setGattCallback(callback);
            String address = realGatt.getDevice().getAddress();
            module = IN_RANGE.get(address);
            if (module == null) {
                return;
            }
            for (BluetoothGattService service : new BluetoothGattService[]{service("FF80", "FF81", "FF82"),
                    service("FF90", "FF91", "FF92"), service("FFC0", "FFC1", "FFC2")}) {
                addDiscoverableService(service);
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    allowCharacteristicNotification(characteristic);
                }
            }
            Handler main = new Handler(Looper.getMainLooper());
            module.connected(frame -> main.post(() -> notifyPhone(frame)));
            main.post(() -> notifyConnection(address));
        }

        /** The link goes down later, as the radio tells it. */
        @Implementation
        @Override
        protected void disconnect() {
            new Handler(Looper.getMainLooper()).post(super::disconnect);
        }

        /** A write is acknowledged later, as the radio does; what reaches FF81 goes to the module. */
        @Implementation
        @Override
        protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue().clone();
            new Handler(Looper.getMainLooper()).post(() -> {
                getGattCallback().onCharacteristicWrite(realGatt, characteristic, BluetoothGatt.GATT_SUCCESS);
                if (module != null && characteristic.getUuid().equals(uuid("FF81"))) {
                    module.write(value);
                }
            });
            return true;
        }

        @SuppressWarnings("deprecation")
        private void notifyPhone(byte[] frame) {
            BluetoothGattCharacteristic notifying = realGatt.getService(uuid("FF80")).getCharacteristic(uuid("FF82"));
            for (int at = 0; at < frame.length; at += 20) {
                notifying.setValue(Arrays.copyOfRange(frame, at, Math.min(frame.length, at + 20)));
                getGattCallback().onCharacteristicChanged(realGatt, notifying);
            }
        }
    }
}
