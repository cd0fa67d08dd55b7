/*
 * Parses each hit, drops the ones that are not modules, and queues the rest for the main thread.
 * After release, no report reaches the callback until setModuleType clears the flag again.
 */
package com.branoro.iot.msmart.scan;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.branoro.iot.msmart.MSBLEModuleType;
import com.branoro.iot.msmart.MSBleScanCallback;
import com.branoro.iot.msmart.model.MSBleScanInfo;

/**
 * Reports each hit that is a module (its name matches the module pattern) to the callback on the
 * main thread, parsed by BleAdvParser.
 */
public class BleScanDispatcherImpl implements BleScanDispatcher {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MSBLEModuleType moduleType = MSBLEModuleType.ALL;
    private volatile boolean released;

    @Override
    public void setModuleType(MSBLEModuleType type) {
        this.moduleType = type == null ? MSBLEModuleType.ALL : type;
        // This re-arms a released dispatcher, so a scan that follows release gets no reports until
        // the type is set again.
        released = false;
    }

    @Override
    public void dispatch(BluetoothDevice device, int rssi, byte[] scanRecord, MSBleScanCallback callback) {
        if (released || callback == null) {
            return;
        }
        MSBleScanInfo info = BleAdvParser.parse(device, rssi, scanRecord);
        if (!info.isMSDevice()) {
            return;
        }
        mainHandler.post(() -> {
            // Checked again on the main thread because release can run between the post and its
            // turn on the looper.
            if (!released) {
                callback.onComplete(info);
            }
        });
    }

    @Override
    public void onScanStopped() {
        // This drops queued reports without setting released, so hits from a later scan are still
        // delivered.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void release() {
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
