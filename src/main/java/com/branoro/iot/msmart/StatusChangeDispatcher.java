/*
 * Sends one status result to every listener in a set. A completed result is treated as a map of
 * named values and given to each listener, and an error is passed to each listener unchanged.
 */
package com.branoro.iot.msmart;

import com.branoro.iot.msmart.control.ble.MSBleDeviceStatusChangeListener;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import java.util.Map;
import java.util.Set;

final class StatusChangeDispatcher  implements MSDataCallback {
    private MSDeviceDirectConnection connection;
    /**
     * Held by reference, so listeners added to the set later are also notified.
     */
    private Set<MSBleDeviceStatusChangeListener> listeners;
    
    StatusChangeDispatcher(MSDeviceDirectConnection deviceDirectConnection, Set<MSBleDeviceStatusChangeListener> statusChangeCallbacks) {
        this.connection = deviceDirectConnection;
        this.listeners = statusChangeCallbacks;
    }


    @Override
    public final void onError(MSErrorMessage errorMessage) {
        for(MSBleDeviceStatusChangeListener statusChangeCallback:this.listeners){
            statusChangeCallback.onError(errorMessage);
        }
    }

    @Override
    public final void onComplete(Object o) {
        // The cast is unchecked; a value that is not a Map throws ClassCastException before any
        // listener runs, and a null value reaches listeners as a null map.
        Map<String, Object> value = (Map<String, Object>)o;
        for(MSBleDeviceStatusChangeListener statusChangeCallback:this.listeners){
            statusChangeCallback.onStatusChange(value);
        }
    }
    private void notifyStatusChange(Map<String, Object> status) {
        for(MSBleDeviceStatusChangeListener statusChangeCallback:this.listeners){
            statusChangeCallback.onStatusChange(status);
        }
    }
}
