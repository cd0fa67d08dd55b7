/*
 * Turns the system's Bluetooth state-change broadcast into listener calls: STATE_ON calls
 * onSuccess and STATE_OFF calls offSuccess.
 */
package com.branoro.iot.msmart.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branoro.iot.msmart.MSBleOpenListener;

/**
 * Tells the listener when the phone's Bluetooth turns on or off.
 */
public class MSBluetoothListenerReceiver extends BroadcastReceiver {

    private final MSBleOpenListener listener;

    public MSBluetoothListenerReceiver(MSBleOpenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions and a null listener are ignored, so a wider intent filter does no harm.
        if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()) || listener == null) {
            return;
        }
        // ERROR is the fallback when the extra is missing; it and the turning states call nothing.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            listener.onSuccess();
        } else if (state == BluetoothAdapter.STATE_OFF) {
            listener.offSuccess();
        }
    }
}
